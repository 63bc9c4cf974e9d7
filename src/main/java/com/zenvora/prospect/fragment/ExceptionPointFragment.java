/*
 * Shows exception points as markers on a map, with a detail panel that starts hidden. initViews
 * binds the map view, sets up touch handling, adds the detail fragment as a hidden child, and
 * calls initData to request the point list with parameters taken from the arguments. updateMapView
 * draws one marker per point, stores each point's list index in its marker, and fits the camera
 * around them. Clicking a marker highlights it, centres the map on it, shows the panel and asks
 * the panel to load that point. Clicking empty map restores the last marker's icon and hides the
 * panel.
 */
package com.zenvora.prospect.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.zenvora.prospect.R;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.ExceptionPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExceptionPointFragment extends LazyFragment {

    @BindView(R.id.mapview)
    TextureMapView mapview;
    Unbinder unbinder;
    /**
     * Query parameters for the list request, read from the "map" argument. It becomes an empty map
     * when the argument is absent or unreadable.
     */
    private HashMap map;
    private BaiduMap mBaiduMap;
    /**
     * The marker currently drawn with the checked icon. It is reset to the normal icon before
     * another marker is highlighted or when the map is tapped.
     */
    private Marker lastMaker;
    /**
     * Child panel created once in initViews and reused for every selected point.
     */
    private ExceptionPointDetailFragment exceptionPointDetailFragment;

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    public void initVariables(Bundle bundle) {
        super.initVariables(bundle);
        // A null bundle or a value that is not a HashMap throws here. Either way, the check below
        // falls back to an empty map.
        try {
            map = (HashMap) bundle.getSerializable("map");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (map == null) {
            map = new HashMap();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view's own lifecycle methods are forwarded from the matching fragment callbacks.
        mapview.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapview.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapview.onDestroy();
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exception_point, container, false);
        unbinder = ButterKnife.bind(this, v);
        // Hands the saved state to the map view; the map view writes its state back in
        // onSaveInstanceState.
        mapview.onCreate(getContext(), savedInstanceState);
        initMapView();
        exceptionPointDetailFragment = new ExceptionPointDetailFragment();
        // Replacing and hiding in one transaction adds the panel invisibly, so it appears only
        // after a marker click.
        getChildFragmentManager().beginTransaction().replace(R.id.exception_detail_fragment, exceptionPointDetailFragment).hide(exceptionPointDetailFragment).commit();
        // Must come after initMapView, because the reply reaches updateMapView, which draws on
        // mBaiduMap.
        initData();
        return v;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // After onDestroyView the map view is destroyed and has nothing to save.
        if (getView() != null) mapview.onSaveInstanceState(outState);
    }

    private void initMapView() {
        mBaiduMap = mapview.getMap();
        mapview.showZoomControls(false);
        //防止父控件截走事件
        mapview.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event except a lift asks the parent not to intercept, so drags stay with
                // the map; ACTION_UP hands interception back to the parent.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mapview.getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    mapview.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event for the map to handle as usual.
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        showLoadingView();
        flatResult(ApiClient.getApi().apiSurveyGetAbnormalDataList(map)).subscribe(new ApiClient.SubscriberNetWorkWithString<List<ExceptionPoint>>() {

            @Override
            public void onErrorM(String errorMessage, Throwable e) {
                disMissLoadingView();
                showMsg(errorMessage);
            }

            @Override
            public void onCompleted() {
                disMissLoadingView();
            }

            @Override
            public void onNext(List<ExceptionPoint> exceptionPoints) {
                updateMapView(exceptionPoints);
            }
        });
    }

    private void updateMapView(List<ExceptionPoint> exceptionPoints) {
        // Removes earlier overlays so a reload does not stack markers on top of old ones.
        mBaiduMap.clear();
        if (exceptionPoints != null) {
            List<OverlayOptions> list = new ArrayList<>();
            for (int i = 0; i < exceptionPoints.size(); i++) {
                ExceptionPoint exceptionPoint = exceptionPoints.get(i);
                LatLng point = new LatLng(exceptionPoint.getLat(), exceptionPoint.getLng());
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.exception_point_icon);
                Bundle bundle = new Bundle();
                // The list index rides in the marker's extra info so a click can find its point;
                // for example, the third point stores 2.
                bundle.putInt("index", i);
                OverlayOptions option = new MarkerOptions().extraInfo(bundle).position(point).icon(bitmap);
                list.add(option);
            }
            mBaiduMap.addOverlays(list);
            mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    resetLastMaker();
                    hideDetailFragment();
                }

                @Override
                public void onMapPoiClick(MapPoi mapPoi) {

                }
            });
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    resetLastMaker();
                    BitmapDescriptor bitmap_selected = BitmapDescriptorFactory.fromResource(R.drawable.exception_point_icon_checked);
                    marker.setIcon(bitmap_selected);
                    // Reads back the stored index, defaulting to 0, and uses it in the same list
                    // this listener captured.
                    int index = marker.getExtraInfo().getInt("index", 0);
                    ExceptionPoint exceptionPoint = exceptionPoints.get(index);
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(exceptionPoint.getLat(), exceptionPoint.getLng()));
                    mBaiduMap.animateMapStatus(mapStatusUpdate);
                    showDetailFragment();
                    // The panel is shown first and then asked to fetch this point, so its loading
                    // view covers the request.
                    exceptionPointDetailFragment.updateMap(exceptionPoint);
                    lastMaker = marker;
                    // Does not report the click to the map as consumed.
                    return false;
                }
            });
            if (exceptionPoints.size() > 0) {
                if (exceptionPoints.size() > 0) {
                    // Bounds grow to cover every point. For example, points at (30,120) and
                    // (31,121) give a box from latitude 30 to 31 and longitude 120 to 121.
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (ExceptionPoint point : exceptionPoints) {
                        builder.include(new LatLng(point.getLat(), point.getLng()));
                    }
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
                    // Then zooms out one level from the fitted zoom, for example 12 to 11, which
                    // leaves space around the outermost markers.
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo((float) (mBaiduMap.getMapStatus().zoom - 1)));
                }
            }
        }
    }

    private void resetLastMaker() {
        if (lastMaker != null) {
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.exception_point_icon);
            lastMaker.setIcon(bitmap);
        }
    }

    private void showDetailFragment() {
        // commit schedules the transaction, so the panel appears when the fragment manager runs it
        // rather than immediately.
        getChildFragmentManager().beginTransaction().show(exceptionPointDetailFragment).commit();
    }

    private void hideDetailFragment() {
        getChildFragmentManager().beginTransaction().hide(exceptionPointDetailFragment).commit();
    }
}
