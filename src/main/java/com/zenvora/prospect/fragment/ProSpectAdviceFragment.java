/*
 * Displays the advice part of one survey task: time range, person, city, survey content, attached
 * files and a map of points to inspect. updateData only stores a Dto; initData later copies it
 * into the text views, refreshes the file list and rebuilds the map markers. Tapping a marker
 * highlights it, shows its real coordinates and stores the point on the navigation button, which
 * passes them to AppCommon.navigationByApp. Tapping the empty map undoes the selection. The map
 * view gets its create, resume, pause, save and destroy calls from the matching fragment
 * callbacks.
 */
package com.zenvora.prospect.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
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
import com.chen.library.decoration.FullyLinearLayoutManager;
import com.zenvora.prospect.R;
import com.zenvora.prospect.adapter.FilePreviewAdapter;
import com.zenvora.prospect.bean.AdviceProspectBean;
import com.zenvora.prospect.bean.FilePath;
import com.zenvora.prospect.bean.LatlngsBean;
import com.zenvora.prospect.manager.AppCommon;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ProSpectAdviceFragment extends LazyFragment {


    @BindView(R.id.advice_time)
    TextView adviceTime;

    @BindView(R.id.advice_people)
    TextView advicePeople;

    @BindView(R.id.advice_area)
    TextView adviceArea;

    @BindView(R.id.prospect_content)
    TextView prospectContent;

    @BindView(R.id.advice_map_layout)
    LinearLayout adviceMapLayout;

    @BindView(R.id.mapview)
    TextureMapView mapview;

    @BindView(R.id.lat_lng_layout)
    View lat_lng_layout;

    @BindView(R.id.lat_lng_tv)
    TextView latLngTv;

    @BindView(R.id.navigation_iv)
    ImageView navigationIv;

    Unbinder unbinder;

    private BaiduMap mBaiduMap;

    /**
     * Marker currently drawn with the checked icon, kept so the next selection or a map tap can
     * switch it back; it is null until a marker is tapped.
     */
    private Marker lastMaker;

    @BindView(R.id.files_layout)
    LinearLayout filesLayout;

    @BindView(R.id.file_recyclerview)
    RecyclerView fileRecyclerview;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    /**
     * The adapter holds this same list instance. initData clears and refills it instead of
     * replacing it, so notifyDataSetChanged sees the new items.
     */
    private List<FilePath> fileList = new ArrayList<>();

    private FilePreviewAdapter filePreviewAdapter;

    /**
     * Inflates the layout, binds the views and sets up the map and the file list; the map view
     * must get onCreate before initMapview reads its map.
     */
    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_prospect_advice, container, false);

        ButterKnife.bind(this, rootView);

        mapview.onCreate(getContext(), savedInstanceState);

        initMapview();

        initFileRecyclerview();

        return rootView;
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        super.onSaveInstanceState(outState);

        // After onDestroyView the map view is destroyed and has nothing to save.
        if (getView() != null) mapview.onSaveInstanceState(outState);
    }


    private void initFileRecyclerview() {

        // Files are laid out in a single horizontal row.
        fileRecyclerview.setLayoutManager(new FullyLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        filePreviewAdapter = new FilePreviewAdapter(getContext(), fileList);

        fileRecyclerview.setAdapter(filePreviewAdapter);
    }

    @Override
    public void onResume() {

        super.onResume();

        mapview.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();

        mapview.onPause();
    }


    @Override
    public void initVariables(Bundle bundle) {

        super.initVariables(bundle);
    }


    private void initMapview() {

        mBaiduMap = mapview.getMap();

        mapview.showZoomControls(false);

        // While a gesture is in progress, the listener on the map's first child tells its
        // ancestors, including the scroll view, not to intercept. Dragging then pans the map
        // rather than scrolling the page, and ACTION_UP hands scrolling back. Returning false lets
        // the map still handle each event.
        mapview.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP){

                    mapview.getParent().requestDisallowInterceptTouchEvent(false);

                } else{

                    mapview.getParent().requestDisallowInterceptTouchEvent(true);
                }

                return false;
            }
        });
    }

    /**
     * Fills the views from the stored dto. Any level of it may be null, and each null yields empty
     * text, no files or a hidden map.
     */
    @Override
    protected void initData() {

        AdviceProspectBean bean = dto == null ? null : dto.getSurveytask();

        String startTime = bean == null ? null : bean.getAdviseStartTime();

        String endTime = bean == null ? null : bean.getAdviseEndTime();

        // The range shows when at least one end is non-blank, and a missing end becomes empty: a
        // start of "08:00" alone shows "08:00~". When both ends are blank, the previous text
        // stays.
        if (!StringUtils.isBlank(startTime) || !StringUtils.isBlank(endTime)) {

            adviceTime.setText(StringUtils.defaultString(startTime) + "~" + StringUtils.defaultString(endTime));
        }

        advicePeople.setText(bean == null ? null : bean.getAdvisePerson());

        adviceArea.setText(bean == null ? null : bean.getCityName());

        prospectContent.setText(bean == null ? null : bean.getSurveyContent());

        fileList.clear();

        List<FilePath> files = dto == null ? null : dto.getFiles();

        if (files != null) {

            fileList.addAll(files);
        }

        updateFilesLayout();

        updateMapView(dto == null ? null : dto.getLatlngs());
    }

    /**
     * Shows the files block only when there is at least one file, and refreshes the adapter only
     * in that case.
     */
    private void updateFilesLayout() {

        if (fileList != null && fileList.size() > 0) {

            filesLayout.setVisibility(View.VISIBLE);

            filePreviewAdapter.notifyDataSetChanged();

        } else {

            filesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the markers for a non-empty list, or hides the map block when the list is null or
     * empty.
     */
    private void updateMapView(List<LatlngsBean> latlngsBeans) {

        if (latlngsBeans != null && latlngsBeans.size() > 0) {

            // Removes the markers from a previous call so that repeated initData runs do not stack
            // overlays.
            mBaiduMap.clear();

            adviceMapLayout.setVisibility(View.VISIBLE);

            List<OverlayOptions> markerOptionsList = new ArrayList<>();

            for (int index = 0; index < latlngsBeans.size(); index++) {

                LatlngsBean latlngsBean = latlngsBeans.get(index);

                LatLng point = new LatLng(latlngsBean.getLat(), latlngsBean.getLng());

                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.exception_point_icon);

                Bundle bundle = new Bundle();

                // Stores the marker's position in the list so a click can look the point up again
                // in dto's latlngs, which must be the same list passed here.
                bundle.putInt("index", index);

                OverlayOptions option = new MarkerOptions()
                        .extraInfo(bundle)
                        .position(point)
                        .icon(bitmap);

                markerOptionsList.add(option);
            }

            mBaiduMap.addOverlays(markerOptionsList);



            // Tapping the map outside a marker restores the last selected marker's icon and hides
            // the coordinate panel, which keeps its space.
            mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

                @Override
                public void onMapClick(LatLng latLng) {

                    resetMaker();

                    lat_lng_layout.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onMapPoiClick(MapPoi mapPoi) {

                }
            });

            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(final Marker marker) {

                    // Restores the previous selection first, so only one marker shows the checked
                    // icon.
                    resetMaker();

                    BitmapDescriptor bitmap_selected = BitmapDescriptorFactory
                            .fromResource(R.drawable.exception_point_icon_checked);

                    marker.setIcon(bitmap_selected);

                    int index = marker.getExtraInfo().getInt("index", 0);

                    LatlngsBean latlngsBean = dto.getLatlngs().get(index);

                    updateLatLngView(latlngsBean);

                    lastMaker = marker;

                    return false;
                }
            });

            // Fits the camera to a box around every point, then zooms out one level, for example
            // from 15 to 14, so markers at the edges sit inside the border.
            if (latlngsBeans.size() > 0) {//自动缩放

                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                for (LatlngsBean latlngsBean : latlngsBeans) {

                    builder.include(new LatLng(latlngsBean.getLat(), latlngsBean.getLng()));
                }

                LatLngBounds latLngBounds = builder.build();

                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(latLngBounds);

                mBaiduMap.setMapStatus(mMapStatusUpdate);

                mMapStatusUpdate = MapStatusUpdateFactory.zoomTo(mBaiduMap.getMapStatus().zoom - 1);

                // 缩小1级缩放等级
                mBaiduMap.setMapStatus(mMapStatusUpdate);
            }

        } else {

            adviceMapLayout.setVisibility(View.GONE);
        }

    }

    private void resetMaker() {

        if (lastMaker != null) {

            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.exception_point_icon);

            lastMaker.setIcon(bitmap);
        }
    }


    /**
     * Shows the point's real longitude and latitude as text and keeps the point as the navigation
     * button's tag. The camera centres on getLat and getLng, the same pair used to place the
     * markers.
     */
    private void updateLatLngView(LatlngsBean latlngsBean) {

        lat_lng_layout.setVisibility(latlngsBean != null ? View.VISIBLE : View.INVISIBLE);

        latLngTv.setText("经度:" + (latlngsBean == null ? null : latlngsBean.getRealLng()) + " 纬度:" + (latlngsBean != null ? latlngsBean.getRealLat() : null));

        navigationIv.setTag(latlngsBean);

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(latlngsBean.getLat(), latlngsBean.getLng()));

        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    private Dto dto;

    /**
     * Only stores the value; the views change the next time initData runs.
     */
    public void updateData(Dto dto) {

        this.dto = dto;
    }

    /**
     * Uses the point stored by updateLatLngView; before any marker is tapped the tag is null and
     * the tap does nothing.
     */
    @OnClick(R.id.navigation_iv)
    public void onNavigationClicked(View view) {

        LatlngsBean latlngsBean = (LatlngsBean) view.getTag();

        if (latlngsBean != null) {

            AppCommon.navigationByApp(getContext(), latlngsBean.getRealLat(), latlngsBean.getRealLng());
        }
    }

    /**
     * Shows a tooltip below the tapped view saying the point is the centre of the survey area and
     * nearby ground must be surveyed too. A touch inside or outside closes it, and it closes by
     * itself after 3000 ms. It appears after 300 ms and becomes active after 800 ms.
     */
    @OnClick(R.id.pollution_explain)
    public void onPollutionExplainClicked(View view) {

        Tooltip.TooltipView tooltipView = Tooltip.make(getContext(),
                new Tooltip.Builder(101)
                        .anchor(view, Tooltip.Gravity.BOTTOM)
                        .closePolicy(new Tooltip.ClosePolicy()
                                .insidePolicy(true, false)
                                .outsidePolicy(true, false), 3000)
                        .activateDelay(800)
                        .showDelay(300)
                        .text("勘查区域中心点的经纬度。\n实际勘查时，周边区域也要勘查。")
                        .maxWidth(500)
                        .withArrow(true)
                        .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                        .withArrow(false)
                        .withStyleId(R.style.tooTip)
                        .build()
        );

        tooltipView.show();
    }


    /**
     * Destroys the map together with the fragment's view, matching mapview.onCreate in initViews.
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();

        mapview.onDestroy();
    }

    /**
     * Holds one task's advice data as passed to updateData; any field may be null, and initData
     * handles each case.
     */
    public static class Dto {

        private AdviceProspectBean surveytask;

        private List<LatlngsBean> latlngs;

        private List<FilePath> files;

        public AdviceProspectBean getSurveytask() {
            return surveytask;
        }

        public void setSurveytask(AdviceProspectBean surveytask) {
            this.surveytask = surveytask;
        }

        public List<LatlngsBean> getLatlngs() {
            return latlngs;
        }

        public void setLatlngs(List<LatlngsBean> latlngs) {
            this.latlngs = latlngs;
        }

        public List<FilePath> getFiles() {
            return files;
        }

        public void setFiles(List<FilePath> files) {
            this.files = files;
        }
    }
}
