/*
 * Shows one mobile device's patrol track on a Baidu map, with a curve chart of the same track in a
 * child fragment below it. The host MobileMonitorActivity supplies the task and device, and it
 * receives requests through updateMapFragment. It feeds track points back through
 * getUpdateMapDataObservable, which clears the map and then draws polylines and value markers. The
 * chart data is fetched once the map has loaded. A marker tap and a chart tap select the same
 * point in the other view, and the compass sensor and the location event rotate the my-location
 * arrow. The map view, sensor and presenter follow the fragment lifecycle, and the lastMaker and
 * mapNav state is touched from worker threads and from the handler.
 */
package com.zenvora.prospect.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.chen.library.fragment.BaseFragment;
import com.zenvora.prospect.MyApplication;
import com.zenvora.prospect.R;
import com.zenvora.prospect.activity.MobileMonitorActivity;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.LocationInfo;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.bean.PatroTask;
import com.zenvora.prospect.bean.Track;
import com.zenvora.prospect.database.AppDatabase;
import com.zenvora.prospect.dialog.FilterTrackPollutionDialog;
import com.zenvora.prospect.manager.AppCommon;
import com.zenvora.prospect.manager.IntentManager;
import com.zenvora.prospect.presenter.MapPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Fragment that both renders the track and listens to the orientation sensor and map camera
 * changes; it assumes its activity is a MobileMonitorActivity and casts to it in many places.
 */
public class TrackMapFragment extends BaseFragment implements SensorEventListener, BaiduMap.OnMapStatusChangeListener {

    @BindView(R.id.mapview)
    TextureMapView mapview;

    @BindView(R.id.map_nav)
    ImageView mapNav;

    @BindView(R.id.map_location_iv)
    ImageView mapLocationIv;


    @BindView(R.id.fragment_trend_container)
    View fragmentTrendContainer;

    @BindView(R.id.scale_layout)
    View scaleLayout;

    Unbinder unbinder;

    /**
     * Set once in initMapView; later calls dereference it without a check, so the map view must be
     * bound before any drawing method runs.
     */
    private BaiduMap mBaiduMap = null;
    /**
     * Overlays removed one by one in overlaysClear; mapClear also calls mBaiduMap.clear, which
     * removes everything on the map.
     */
    private List<Overlay> overlays;
    private MobileDevice device;
    private String deviceId;
    /**
     * Pollution key sent as "val" in the chart request and used to pick marker icons; it is
     * replaced by each getUpdateMapDataObservable and updateChartData call.
     */
    private String pollutionType = "pm25";

    private CurveChartFragment chartFragment;

    /**
     * Created during field initialisation, so the posted runnables run on the thread that built
     * the fragment, not on the Rx computation threads.
     */
    private Handler handler = new Handler();

    /**
     * Currently selected marker, whose icon resetLastMaker restores to the unchecked style before
     * another is selected.
     */
    private Marker lastMaker;

    private MapPresenter mapPresenter;

    /**
     * Reset in onCreate so the first batch of tracks after creation recentres the camera; every
     * later batch leaves the camera where the user put it.
     */
    private boolean isFistGetTracks = true;

    private FilterTrackPollutionDialog filterTrackPollutionDialog;


    /**
     * Set only after onMapLoaded has run initData, so onStart can refetch on return without racing
     * the first load.
     */
    private boolean isMapLoaded = false;

    //指南针
    private SensorManager sensorManager;
    private Sensor gyroSensor;
    /**
     * Azimuth from the orientation sensor in degrees, applied to the my-location arrow on every
     * location refresh.
     */
    private float mCurrentDirection;

    /**
     * Set only by the zoom buttons, so onMapStatusChangeFinish reports a change even when the
     * rounded animation leaves the zoom unchanged.
     */
    private boolean isDrag;
    /**
     * Zoom at the start of a camera change, compared at the finish to tell zooms from plain pans.
     */
    private float lastZoom;
    /**
     * The inflated view is cached in rootView and reused when the fragment view is recreated. It
     * is detached from its old parent first, because a view with a parent cannot be returned
     * again. mapview.onCreate still runs on every call, while argument parsing, sensor lookup and
     * initViews run only on the first.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            handlerData();
            rootView = inflater.inflate(R.layout.fragment_track_map, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            initViews(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        mapview.onCreate(getContext(), savedInstanceState);
        return rootView;
    }

    /**
     * Builds the presenter before onCreateView, since marker icons and onStop both depend on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFistGetTracks = true;
        mapPresenter = new MapPresenter(getContext());
    }


    /**
     * Forwards the state bundle so the map view can restore itself in the next onCreateView.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapview.onSaveInstanceState(outState);
    }

    /**
     * Reads the serialized device from the arguments. A missing bundle or device only logs the
     * exception and leaves deviceId null, which the chart request then sends as is.
     */
    private void handlerData() {
        try {
            device = (MobileDevice) getArguments().getSerializable("device");
            deviceId = device.getEquipmentId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the activity's map request with a null payload, then loads chart data behind a
     * loading view. The tracks themselves are ignored in onNext, because the chain has already
     * handed them to the chart. An empty observable, when there is no task, completes at once and
     * just hides the loader.
     */
    private void initData() {
        showLoadingView();
        ((MobileMonitorActivity) getActivity()).updateMapFragment(null);
        getChartTracksObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiClient.SubscriberNetWorkWithString<List<Track>>() {
            @Override
            public void onCompleted() {
                disMissLoadingView();
            }

            @Override
            public void onNext(List<Track> tracks) {
            }

            @Override
            public void onErrorM(String msg, Throwable e) {
                disMissLoadingView();
                showMsg(msg);
            }
        });
    }

    /**
     * Returns null once the fragment is detached, so callers must handle a missing task.
     */
    private PatroTask getPatrolTask() {
        return getActivity() != null ? ((MobileMonitorActivity) getActivity()).getTask() : null;
    }

    /**
     * Builds the request from the task code, device id and pollution type, plus any survey
     * locations stored in the local database. Survey locations are added only when the table is
     * non-empty. The database read runs on the calling thread when the observable is built. The
     * response is moved to a computation thread, stored on the chart and turned into the chart's
     * own update stream.
     */
    @NonNull
    private Observable<List<Track>> getChartTracksObservable() {
        HashMap<String, Object> map = new HashMap<>();
        PatroTask patrolTask = getPatrolTask();
        if (patrolTask == null) {
            return Observable.empty();
        }
        map.put("taskCode", patrolTask.getTaskCode());
        map.put("id", deviceId);
        map.put("val", pollutionType);
        List<LocationInfo> all = AppDatabase.getInstance().userDao().getAll();
        if (all != null && all.size() > 0) {
            map.put("surveyLocationDTOs", all);
        }
        return flatResult(ApiClient.getApi().findMobileTrajectoryCurveV2(map)).observeOn(Schedulers.computation()).flatMap(new Func1<List<Track>, Observable<List<Track>>>() {
            @Override
            public Observable<List<Track>> call(List<Track> tracks) {
                chartFragment.list = tracks;
                return chartFragment.getupdateChartObservable(tracks, pollutionType);
            }
        });
    }


    /**
     * initMapView must come first, because updateLocationPoint below writes to mBaiduMap.
     */
    private void initViews(View v) {
        initMapView();
        chartFragment = new CurveChartFragment();
        // A chart point tap is passed to the activity as time plus a "lat,lng" string, for example
        // "30.25,120.16" when getBlat is 30.25 and getBlng is 120.16. The activity then drives the
        // map from that request.
        chartFragment.setOnTrackSelectListener(new CurveChartFragment.onTrackSelectListener() {
            @Override
            public void onTrackCheck(Track track) {
                if (track != null) {
                    MobileMonitorActivity.MapRequestData mapRequestData = new MobileMonitorActivity.MapRequestData();
                    mapRequestData.map = new HashMap<>();
                    mapRequestData.map.put("time", track.getReceiveTime());
                    mapRequestData.map.put("lnglat", track.getBlat() + "," + track.getBlng());
                    ((MobileMonitorActivity) getActivity()).updateMapFragment(mapRequestData);
                }
            }
        });
        getFragmentManager().beginTransaction().replace(R.id.fragment_trend_container, chartFragment).commit();
        BDLocation bdLocation = MyApplication.bdLocation;
        updateLocationPoint(bdLocation);
    }

    /**
     * Pushes the position and the last compass heading to the map; null locations are ignored. The
     * camera listener is registered only here, so onMapStatusChange callbacks start only after the
     * first non-null location.
     */
    private void updateLocationPoint(BDLocation bdLocation) {
        if (bdLocation != null) {
            MyLocationData locData = new MyLocationData.Builder()
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection)
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            mBaiduMap.setOnMapStatusChangeListener(this);
        }
    }

    /**
     * EventBus delivers location fixes on the main thread, and each one moves the my-location
     * marker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BDLocation location) {
        if (location != null) {
            updateLocationPoint(location);
        }
    }

    /**
     * Hides the stock scale and zoom widgets, because the layout has its own zoom buttons and
     * scale view. It also starts at zoom 14, the value getZoomLevel falls back to.
     */
    private void initMapView() {
        //屏蔽掉baidu自带的zoom控件
        mapview.showScaleControl(false);
        mapview.showZoomControls(false);
        mBaiduMap = mapview.getMap();
        // The first chart fetch waits for this callback, so drawing never targets a map that is
        // still initialising.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                initData();
                isMapLoaded = true;
            }
        });
        mBaiduMap.setMyLocationEnabled(true);
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
        mBaiduMap.setMyLocationConfiguration(config);
        //屏蔽掉baidu自带的缩放
        mapview.showZoomControls(false);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(14f));
        // While a finger is down on the map surface, the parent is told not to intercept, so a
        // scrolling container does not steal pans. Returning false leaves the event to the map
        // itself.
        mapview.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mapview.getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    mapview.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        // Marker taps work only when the device's monitorstate is not "1". The chart highlight
        // runs on a computation thread, and the marker restyle runs back on the main thread. The
        // click is always consumed by returning true, even when ignored.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                MobileDevice device = ((MobileMonitorActivity) getActivity()).getDevice();
                String monitorstate = null;
                if (device != null) {
                    monitorstate = device.getMonitorstate();
                }
                if (!"1".equalsIgnoreCase(monitorstate)) {
                    Observable.just(marker).observeOn(Schedulers.computation()).doOnNext(new Action1<Marker>() {
                        @Override
                        public void call(Marker marker1) {
                            Track track = null;
                            Bundle extraInfo = marker.getExtraInfo();
                            if (extraInfo != null) {
                                track = (Track) extraInfo.getSerializable("data");
                            }
                            if (track != null) {
                                chartFragment.highlightChart(track);
                            }

                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Marker>() {
                        @Override
                        public void call(Marker marker) {
                            //先重置上一个
                            resetLastMaker(marker);
                            marckerCheck(marker);
                            lastMaker = marker;
                        }
                    });
                }
                return true;
            }
        });
        // A tap on empty map deselects the current marker and hides the navigation button.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                //先重置上一个
                resetLastMaker(null);
                lastMaker = null;
                mapNav.setVisibility(View.GONE);
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mapview.onResume();
        // Compass updates are active only between onResume and onPause, to match the map view's
        // own resume and pause.
        sensorManager.registerListener(this, gyroSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Refetches on return to the screen, but only after the first load has finished and only when
     * the device is not in monitor state "1".
     */
    @Override
    public void onStart() {
        super.onStart();
        String monitorstate = device == null ? "" : device.getMonitorstate();
        if (isMapLoaded && !"1".equalsIgnoreCase(monitorstate)) {
            initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapview.onPause();
        sensorManager.unregisterListener(this);
    }

    /**
     * Releases the presenter's cached resources whenever the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        mapPresenter.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();
    }

    /**
     * Entry point the activity uses to redraw. It records the pollution type, wipes the map and,
     * on the first call only, centres on the newest track or else on the current location. It
     * returns a merge of two streams: one adds the polylines, the other adds the markers. Nothing
     * is drawn until the caller subscribes.
     */
    public Observable<List<?>> getUpdateMapDataObservable(List<Track> tracks, final List<List<Track>> trackLines, String pollutionType) {
        this.pollutionType = pollutionType;
        mapClear();

        if (isFistGetTracks) {
            if (tracks != null && tracks.size() > 0) {
                Track track = tracks.get(tracks.size() - 1);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(track.getBlat(), track.getBlng())));
            } else if (MyApplication.bdLocation != null) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(MyApplication.bdLocation.getLatitude(), MyApplication.bdLocation.getLongitude())));
            }
        }
        isFistGetTracks = false;
        return Observable.merge(
                Observable.just(trackLines).observeOn(Schedulers.computation()).doOnNext(new Action1<List<List<Track>>>() {
                    @Override
                    public void call(List<List<Track>> tracks) {
                        mBaiduMap.addOverlays(getTrackLinesOverlay(trackLines));
                    }
                }),
                getDrawPopObservable(tracks)
        );
    }

    /**
     * Turns each track into marker options on a computation thread, collects them with toList and
     * adds them to the map in one call. ScaleBubble then picks the live point. An empty or null
     * list yields an empty batch.
     */
    @NonNull
    private Observable<List<OverlayOptions>> getDrawPopObservable(final List<Track> tracks) {
        return Observable.just(tracks).observeOn(Schedulers.newThread()).switchMap(new Func1<List<Track>, Observable<Track>>() {
            @Override
            public Observable<Track> call(List<Track> tracks) {
                return tracks != null && tracks.size() > 0 ? Observable.from(tracks) : Observable.empty();
            }
        }).observeOn(Schedulers.computation()).flatMap(new Func1<Track, Observable<OverlayOptions>>() {
            @Override
            public Observable<OverlayOptions> call(final Track track) {
                return Observable.just(track).observeOn(Schedulers.computation()).map(new Func1<Track, OverlayOptions>() {
                    @Override
                    public OverlayOptions call(Track track) {
                        // A track whose state is "yes" is drawn with the checked icon and is the
                        // candidate for auto-centring.
                        boolean isCenter = "yes".equalsIgnoreCase(track.getState());
                        Track centerTrack = null;
                        if (isCenter) {
                            centerTrack = track;
                        }
                        OverlayOptions option = generateOverlayOptions(track, isCenter);
                        MobileDevice device = ((MobileMonitorActivity) getActivity()).getDevice();
                        /*如果当前在巡检，自动将地图中心移动到当前巡检设备
                        地图中心点最快每三分钟移动一次*/
                        if (device != null && "1".equalsIgnoreCase(device.getMonitorstate()) && (System.currentTimeMillis() - ((MobileMonitorActivity) getActivity()).getMoveCenterTime() > 3 * 60 * 1000) && centerTrack != null) {
                            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(centerTrack.getBlat(), centerTrack.getBlng())));
                            ((MobileMonitorActivity) getActivity()).resetMoveCenterTime();
                        }
                        return option;
                    }
                });
            }
        }).toList().observeOn(Schedulers.computation()).switchMap(new Func1<List<OverlayOptions>, Observable<? extends List<OverlayOptions>>>() {
            @Override
            public Observable<? extends List<OverlayOptions>> call(final List<OverlayOptions> overlayOptions) {
                return Observable.just(overlayOptions).doOnNext(new Action1<List<OverlayOptions>>() {
                    @Override
                    public void call(List<OverlayOptions> overlayOptions) {
                        mBaiduMap.addOverlays(overlayOptions);
                        // Runs after the batch is on the map, so getMarkersInBounds can see the
                        // new markers.
                        ScaleBubble();
                    }
                });
            }
        });

    }

    /**
     * 筛选到当前最新的气泡
     */
    private void ScaleBubble() {
        // Walks visible markers from last to first and selects the first one whose track state is
        // "yes". The break means at most one marker is selected per call, and markers outside the
        // current view are never considered.
        List<Marker> markersInBounds = mBaiduMap.getMarkersInBounds(mBaiduMap.getMapStatus().bound);
        if (markersInBounds != null) {
            for (int i = markersInBounds.size() - 1; i >= 0; i--) {
                Marker marker = markersInBounds.get(i);
                Bundle extraInfo = marker != null ? marker.getExtraInfo() : null;
                boolean isBingo = extraInfo != null && extraInfo.getSerializable("data") != null && "yes".equalsIgnoreCase(((Track) extraInfo.getSerializable("data")).getState());
                if (isBingo) {
                    // This runs on a computation thread, so the selection is posted to the
                    // handler, which is bound to the thread that created the fragment and that
                    // handles the taps.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mapNav.setVisibility(View.VISIBLE);
                            mapNav.setTag(extraInfo.getSerializable("data"));
                            marker.setToTop();
                            lastMaker = marker;
                        }
                    });
                    break;
                }
            }
        }

    }

    /**
     * 清除地图轨迹点
     */
    public void mapClear() {
        // Clears the presenter, the map's overlays and the tracked overlay list in that order.
        mapPresenter.clear();
        if (mBaiduMap != null) {
            mBaiduMap.clear();

        }
        overlaysClear();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Dropped on the tapping thread so that a later reset never restyles a marker
                // that map.clear() has already removed.
                lastMaker = null;
                mapNav.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Removes each overlay and then drops the list, so a second call does nothing.
     */
    public void overlaysClear() {
        if (overlays != null) {
            for (Overlay overlay : overlays) {
                overlay.remove();
            }
            overlays.clear();
            overlays = null;
        }
    }

    /**
     * 生成覆盖物mark
     */
    private OverlayOptions generateOverlayOptions(Track track, boolean isCheck) {
        OverlayOptions option = null;
        if (track != null && track.getBlat() != 0 && track.getBlng() != 0) {
            LatLng point = new LatLng(track.getBlat(), track.getBlng());
            BitmapDescriptor bitmapDescriptor = mapPresenter.getBitmapDescriptor(new MapPresenter.Track(track.getVal(), track.getReceiveTime()), pollutionType, isCheck);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", track);
            option = new MarkerOptions().extraInfo(bundle).position(point).draggable(false).icon(bitmapDescriptor);
        }
        return option;
    }

    /**
     * Gives the tapped marker the checked icon and lifts it above its neighbours. It stores the
     * track on mapNav for the navigation click. Any failure, such as an unexpected extra type, is
     * only logged.
     */
    private void marckerCheck(Marker marker) {
        try {

            Bundle extraInfo = marker.getExtraInfo();
            if (extraInfo != null) {
                Track track = (Track) extraInfo.getSerializable("data");
                if (track != null) {
                    BitmapDescriptor bitmapDescriptor = mapPresenter.getBitmapDescriptor(new MapPresenter.Track(track.getVal(), track.getReceiveTime()), pollutionType, true);
                    marker.setIcon(bitmapDescriptor);
                    marker.setToTop();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mapNav.setVisibility(View.VISIBLE);
                        }
                    });
                    mapNav.setTag(track);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*获取巡检轨迹线及起点、终点覆盖物*/
    private List<OverlayOptions> getTrackLinesOverlay(List<List<Track>> trackLines) {
        List<OverlayOptions> list = null;
        if (trackLines != null && trackLines.size() > 0) {
            list = new ArrayList<>();
            //轨迹线
            for (int i = 0; i < trackLines.size(); i++) {
                List<LatLng> latLngs = new ArrayList<>();
                List<Track> trackList = trackLines.get(i);
                if (trackList != null) {
                    for (Track track : trackList) {
                        if (track != null) {
                            LatLng point = new LatLng(track.getBlat(), track.getBlng());
                            latLngs.add(point);
                        }
                    }
                    if (latLngs != null && latLngs.size() > 1) {
                        OverlayOptions ooPolyline = new PolylineOptions().width(7).color(Color.parseColor("#20AFBB")).points(latLngs);
                        list.add(ooPolyline);
                    }
                }
            }
            //起点
            OverlayOptions startOption = getStartOption(trackLines);
            if (startOption != null) {
                list.add(startOption);
            }

            //终点
            OverlayOptions endOption = getEndOption(trackLines);
            if (endOption != null) {
                list.add(endOption);
            }
        }
        return list;

    }

    /**
     * Uses the last point of the last segment. An empty last segment or a null track throws inside
     * the try, so no end marker is drawn.
     */
    private OverlayOptions getEndOption(List<List<Track>> trackLines) {
        OverlayOptions option = null;
        try {
            List<Track> tracks = trackLines.get(trackLines.size() - 1);
            Track trackEnd = tracks.get(tracks.size() - 1);
            LatLng pointEnd = new LatLng(trackEnd.getBlat(), trackEnd.getBlng());
            BitmapDescriptor bitmapEnd = BitmapDescriptorFactory.fromResource(R.drawable.map_stop_icon);
            option = new MarkerOptions().position(pointEnd).zIndex(100000).icon(bitmapEnd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return option;
    }

    private OverlayOptions getStartOption(List<List<Track>> trackLines) {
        OverlayOptions option = null;
        try {
            Track track = trackLines.get(0).get(0);
            LatLng point = new LatLng(track.getBlat(), track.getBlng());
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_start_icon);
            // Z index 100000 keeps the start and end flags above the value markers.
            option = new MarkerOptions().position(point).zIndex(100000).icon(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return option;
    }

    /**
     * Converts screen pixel (0,0) to map coordinates. It returns null when the map or its
     * projection is not ready, or when the conversion throws.
     */
    public LatLng getLeftTopLatLng() {
        Point pt = new Point();
        pt.x = 0;
        pt.y = 0;
        LatLng ll = null;
        boolean hasMap = mBaiduMap != null && mBaiduMap.getProjection() != null;
        if (hasMap) {
            try {
                ll = mBaiduMap.getProjection().fromScreenLocation(pt);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return ll;
    }

    /**
     * Projects the display's full width and height in pixels, not the map view's own size. It
     * gives null under the same conditions as getLeftTopLatLng.
     */
    public LatLng getRightBottomLatLng() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Point pty = new Point();
        pty.x = dm.widthPixels;
        pty.y = dm.heightPixels;
        LatLng lly = null;
        try {
            boolean hasMap = mBaiduMap != null && mBaiduMap.getProjection() != null;
            if (hasMap) {
                lly = mBaiduMap.getProjection().fromScreenLocation(pty);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lly;
    }

    /**
     * Restores the unchecked icon on the previous selection unless it is the marker being selected
     * again, so tapping the same marker twice does not flicker. Markers without a track bundle,
     * such as the start and end flags, are left unchanged.
     */
    private void resetLastMaker(Marker marker) {
        try {
            if (lastMaker != null && lastMaker != marker) {
                Bundle extraInfo = lastMaker.getExtraInfo();
                if (extraInfo != null) {
                    Track track = (Track) extraInfo.getSerializable("data");
                    if (track != null) {
                        BitmapDescriptor bitmapDescriptor = mapPresenter.getBitmapDescriptor(new MapPresenter.Track(track.getVal(), track.getReceiveTime()), pollutionType, false);
                        lastMaker.setIcon(bitmapDescriptor);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * For the orientation sensor, values[0] is the azimuth in degrees. Each reading redraws the
     * location arrow from the last stored fix.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        mCurrentDirection = event.values[0];
        updateLocationPoint(MyApplication.bdLocation);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Pans to the last known location without changing zoom; it does nothing when no fix exists
     * yet.
     */
    @OnClick(R.id.map_location_iv)
    public void onLocationClicked() {
        if (MyApplication.bdLocation != null) {
            LatLng ll = new LatLng(MyApplication.bdLocation.getLatitude(), MyApplication.bdLocation.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    /**
     * Only this overload records the starting zoom; the single-argument variant above is left
     * empty.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
        lastZoom = mapStatus.zoom;
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * Asks the activity for fresh data when the zoom changed or a zoom button was used, marking
     * the request with drageState 1. A pan at the same zoom sends nothing, and isDrag is cleared
     * after every camera change.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if(isDrag || mapStatus.zoom != lastZoom){
            MobileMonitorActivity.MapRequestData mapRequestData = new MobileMonitorActivity.MapRequestData();
            mapRequestData.drageState = 1;
            ((MobileMonitorActivity) getActivity()).updateMapFragment(mapRequestData);
        }
        isDrag = false;
    }

    /**
     * The zoom is truncated before the check. At zoom 18.6 with max 19, 18 + 1 = 19 is not greater
     * than 19, so zooming in is allowed. At 19.4, 19 + 1 = 20 exceeds 19, and the tap is ignored.
     */
    @OnClick(R.id.map_zoom_up)
    public void onMapZoomUpClicked() {
        if ((int) mBaiduMap.getMapStatus().zoom + 1 > mBaiduMap.getMaxZoomLevel()) {
          return;
        }
        isDrag = true;
        MapStatusUpdate u = MapStatusUpdateFactory.zoomIn();
        mBaiduMap.animateMapStatus(u);

    }

    /**
     * Same truncated check at the lower bound. At zoom 3.7 with min 3, 3 - 1 = 2 is below 3, so
     * the tap is ignored.
     */
    @OnClick(R.id.map_zoom_down)
    public void onMapZoomDownClicked() {
        if ((int) mBaiduMap.getMapStatus().zoom - 1 < mBaiduMap.getMinZoomLevel()) {
            return;
        }
        isDrag = true;
        MapStatusUpdate u = MapStatusUpdateFactory.zoomOut();
        mBaiduMap.animateMapStatus(u);
    }


    public void hideChartView() {
        fragmentTrendContainer.setVisibility(View.GONE);
    }

    public void showChartView() {
        fragmentTrendContainer.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The tag is the Track set when a marker is selected. Navigation uses the real coordinates,
     * not the blat and blng used on the map. A null tag throws and is only logged.
     */
    @OnClick(R.id.map_nav)
    public void onViewClicked(View view) {
        try {
            Track track = (Track) view.getTag();
            AppCommon.navigationByApp(getContext(), track.getLatReal(), track.getLngReal());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Falls back to 14, the initial zoom, when the map or its status is unavailable.
     */
    public int getZoomLevel() {
        return mBaiduMap !=null && mBaiduMap.getMapStatus()!=null?(int)mBaiduMap.getMapStatus().zoom:14;

    }

    /**
     * Re-requests chart data for a new pollution type. No scheduler is set before subscribing, and
     * errors and results are both dropped here, so only the chart's own stream shows the outcome.
     */
    public void updateChartData(String pollutionType) {
        this.pollutionType = pollutionType;
        getChartTracksObservable().subscribe(new ApiClient.SubscriberNetWorkWithString<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onErrorM(String msg, Throwable e) {

            }
        });
    }

    @OnClick(R.id.chart_iv)
    public void onMapCurveClicked() {
        startActivity(IntentManager.gennerateChartActivity(getContext(),getPatrolTask(),this.device));
    }

    @OnClick(R.id.track_iv)
    public void onMapTrackClicked() {
        startActivity(IntentManager.gennerateTrackPlayActivity(getContext(),getPatrolTask(),this.device));
    }

    @OnClick(R.id.filter_iv)
    public void onMapFilterClicked() {
        // The dialog is created once and reused, so the chosen filter set persists between
        // openings.
        if(filterTrackPollutionDialog == null){
            filterTrackPollutionDialog = new FilterTrackPollutionDialog(getContext(), new FilterTrackPollutionDialog.onFilterLisenter() {
                @Override
                public void onCheck(Set<String> fillterList) {
                    filterTrackPollutionDialog.dismiss();
                    MobileMonitorActivity.MapRequestData mapRequestData = new MobileMonitorActivity.MapRequestData();
                    mapRequestData.drageState = 1;
                    ((MobileMonitorActivity) getActivity()).updateMapFragment(mapRequestData);

                }
            });
        }
        filterTrackPollutionDialog.show();

    }

    /**
     * Null until the filter dialog has been opened at least once.
     */
    public Set<String> getFilterType() {
        return filterTrackPollutionDialog!=null?filterTrackPollutionDialog.getFilterList():null;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void updateScaleView(int visiable) {
        scaleLayout.setVisibility(visiable);
    }
}
