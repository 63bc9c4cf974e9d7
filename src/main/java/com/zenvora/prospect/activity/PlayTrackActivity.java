/*
 * Replays a mobile monitoring device's recorded track on a Baidu map as a timed animation of
 * markers joined by polylines. Every data request goes through publishSubject: it stops playback,
 * is debounced, is turned into a query holding the task, device, last drawn point, pollutant, zoom
 * and viewport corners, and is sent to the track API. Each response clears the map, stores the
 * frames in list and draws the mobilesFall frames at once. Playback then draws the rest one per
 * interval tick. The tick, drawFrame and mapClear share progress, lastLineTrack and
 * lastBigOverlay, while timeSubscriber decides whether playback counts as running.
 */
package com.zenvora.prospect.activity;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.chen.library.activity.BaseActivity;
import com.trello.rxlifecycle.ActivityEvent;
import com.zenvora.prospect.MyApplication;
import com.zenvora.prospect.R;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.bean.PatroTask;
import com.zenvora.prospect.bean.Track;
import com.zenvora.prospect.bean.TrackDto;
import com.zenvora.prospect.bean.TrackFrame;
import com.zenvora.prospect.database.AppDatabase;
import com.zenvora.prospect.presenter.MapPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class PlayTrackActivity extends BaseActivity implements BaiduMap.OnMapStatusChangeListener {
	/**
	 * Values of playStatus; isPlaying() looks only at timeSubscriber, and playStatus mainly
	 * decides whether a finished fetch restarts the timer.
	 */
	public static final int STOPED = 0;
	public static final int PLAYING = 1;
	public static final int PAUSEED = 2;
	@BindView(R.id.mapview)
	TextureMapView mapview;
	@BindView(R.id.map_zoom_up)
	ImageView mapZoomUp;
	@BindView(R.id.map_zoom_down)
	ImageView mapZoomDown;
	@BindView(R.id.ic_play_status)
	ImageView icPlayStatus;
	@BindView(R.id.play_progress)
	ProgressBar playProgress;
	@BindView(R.id.scale_speed)
	TextView scaleSpeed;
	private BaiduMap mBaiduMap; //地图视图对象

	private PatroTask patrolTask;

	final SimpleDateFormat HOURSIMPLEDATEFORMAT = new SimpleDateFormat("HH:mm:ss");
	final SimpleDateFormat SIMPLEDATEFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Sent as "val" in each request and passed to MapPresenter to choose marker icons.
	 */
	private String pollutionType = "pm25";
	/**
	 * Frames of the latest response, mobilesFall first and then mobiles; replaced whole on each
	 * response and indexed by progress during playback.
	 */
	private List<TrackFrame> list = new ArrayList<>();
	private PublishSubject<MobileMonitorActivity.MapRequestData> publishSubject;

	MapPresenter mapPresenter; //地图的类
	private Marker lastMaker;
	/**
	 * Playback speed multiplier; the tick period is 1000/scale ms, so 2 gives 500 ms and 0.5 gives
	 * 2000 ms.
	 */
	private float scale = 1;
	/**
	 * Set by the zoom buttons so the next finished map status change always triggers a fetch;
	 * cleared after every finish.
	 */
	private boolean isDrag;
	private float lastZoom;
	private MobileDevice device;
	/**
	 * Only the first response recenters the map, so later refetches after zoom do not move the
	 * view.
	 */
	private boolean isFistGetTracks = true;
	private String deviceId;
	@BindView(R.id.progress_layout)
	View progressLayout;
	private ApiClient.RxSubscriber<Long> timeSubscriber;
	/**
	 * Number of frames drawn since the last mapClear, which is also the index in list of the next
	 * frame to play; frame progress-1 is the one drawn last.
	 */
	private int progress;
	/**
	 * Last line point of the previously drawn frame, prepended to the next frame's line so
	 * consecutive segments join without a gap.
	 */
	private TrackFrame.MobileLinesBean lastLineTrack;
	/**
	 * Marker drawn with the highlighted icon; the next tick swaps it back to a normal icon before
	 * highlighting the new frame.
	 */
	private Overlay lastBigOverlay;
	private int playStatus = STOPED;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK is initialized before setContentView because the layout inflates the
		// TextureMapView.
		SDKInitializer.initialize(getApplicationContext());
		handlerData();
		mapPresenter = new MapPresenter(getContext());
		setContentView(R.layout.activity_track_play);
		ButterKnife.bind(this);
		mapview.onCreate(getContext(), savedInstanceState);
		initViews();
		// Initial data, the zoom buttons, the play button and map status callbacks all push into
		// publishSubject, which is created here.
		initSubject();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)
		mapview.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapview.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapview.onResume();
	}

	private void handlerData() {
		// Any exception, such as a missing "device" extra, is only printed, leaving deviceId and
		// possibly patrolTask null.
		try {
			MobileDevice device = (MobileDevice) this.getIntent().getSerializableExtra("device");
			deviceId = device.getEquipmentId();
			patrolTask = (PatroTask) getIntent().getSerializableExtra("task");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		initMapView();
		playProgress.setEnabled(false);
	}

	private void initMapView() {
		mapview.showScaleControl(false);
		mapview.showZoomControls(false);
		mBaiduMap = mapview.getMap();
		mBaiduMap.setOnMapStatusChangeListener(this);
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				initData();
			}
		});
		//开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		//定位数据建造器==》注意在建造的时候最后一个参数是自己传入的定位图标。就是蓝色的箭头图标（可以换成别的）

		MyLocationConfiguration config =
				new MyLocationConfiguration(MyLocationConfiguration
						                            .LocationMode.NORMAL, true, null);
		//设置定位图层配置信息
		mBaiduMap.setMyLocationConfiguration(config);
		mapview.showZoomControls(false);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(14));
		// Blocks the parent from intercepting touches while a finger is down and releases it on
		// ACTION_UP, so map pans are not taken by a scrolling container; returning false lets the
		// map still handle the event.
		mapview.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mapview.getParent()
							.requestDisallowInterceptTouchEvent(false);
				} else {
					mapview.getParent()
							.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		// Turns the previously selected marker back to a normal icon and the tapped one to the
		// highlighted icon; returning true consumes the click.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				Bundle extraInfo = marker.getExtraInfo();
				if (extraInfo != null) {
					TrackFrame data = (TrackFrame) extraInfo.getSerializable("data");
				}
				resetLastMaker(marker);
				marckerCheck(marker);
				lastMaker = marker;
				return true;
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				// Passing null resets whatever marker is currently selected.
				resetLastMaker(null);
				lastMaker = null;
			}

			@Override
			public void onMapPoiClick(MapPoi mapPoi) {

			}
		});
	}


	private void marckerCheck(Marker marker) {
		// Builds the highlighted icon from the TrackFrame stored under "data" in the marker's
		// extra info and raises the marker above the others; any failure is only printed.
		try {
			Bundle extraInfo = marker.getExtraInfo();
			if (extraInfo != null) {
				TrackFrame track = (TrackFrame) extraInfo.getSerializable("data");
				if (track != null) {
					marker.setIcon(mapPresenter.getBitmapDescriptor(new MapPresenter.Track(track.getVal(), track.getReceiveTime()), pollutionType, true));
					marker.setToTop();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void resetLastMaker(Marker marker) {
		try {
			// Skipped when the same marker is tapped again, so it stays highlighted.
			if (lastMaker != null && lastMaker != marker) {
				Bundle extraInfo = lastMaker.getExtraInfo();
				if (extraInfo != null) {
					TrackFrame track = (TrackFrame) extraInfo.getSerializable("data");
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

	private void initData() {
		// Runs from the map-loaded callback, so the viewport corners added to the request can be
		// computed from a laid-out map.
		showLoadingView();
		MobileMonitorActivity.MapRequestData mapRequestData = new MobileMonitorActivity.MapRequestData();
		publishSubject.onNext(mapRequestData);
	}


	@OnClick(R.id.map_zoom_up)
	public void onMapZoomUpClicked() {
		// Compares the truncated zoom: at zoom 20.6 with max 21, 20+1 is not above 21, so zooming
		// in still goes ahead.
		if ((int) mBaiduMap.getMapStatus().zoom + 1 > mBaiduMap.getMaxZoomLevel())
			return;
		isDrag = true;
		MapStatusUpdate update = MapStatusUpdateFactory.zoomIn();
		mBaiduMap.animateMapStatus(update);


	}

	@OnClick(R.id.map_zoom_down)
	public void onMapZoomDownClicked() {
		if ((int) mBaiduMap.getMapStatus().zoom - 1 < mBaiduMap.getMinZoomLevel())
			return;
		isDrag = true;
		MapStatusUpdate update = MapStatusUpdateFactory.zoomOut();
		mBaiduMap.animateMapStatus(update);
	}

	@OnClick(R.id.play_progress)
	public void onPlayProgressClicked() {
		if (isPlaying()) {
			icPlayStatus.setImageResource(R.drawable.ic_track_play);
			pauseTimeer();
		} else {
			icPlayStatus.setImageResource(R.drawable.ic_track_pause);
			// If nothing has loaded yet, fetch first. The response starts the timer only when
			// playStatus is already PLAYING, so it is set here.
			if (list == null || list.isEmpty()) {
				playStatus = PLAYING;
				MobileMonitorActivity.MapRequestData mapRequestData = new MobileMonitorActivity.MapRequestData();
				publishSubject.onNext(mapRequestData);
			} else {
				startTimer();
			}

		}
	}

	@OnClick(R.id.scale_speed)
	public void onScaleSpeedClicked(View view) {
		final View parent = LayoutInflater.from(getContext())
				.inflate(R.layout.dialog_track_scale_speed, null, false);
		final PopupWindow popupWindow = new PopupWindow(parent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Measuring with zero (unspecified) specs gives the popup's natural size before it is
		// shown.
		parent.measure(0, 0);
		int popupWidth = parent.getMeasuredWidth();
		int popupHeight = parent.getMeasuredHeight();
		popupWindow.setOutsideTouchable(true);
		//获取需要在其上方显示的控件的位置信息
		int[] location = new int[2];
		//获得控件在屏幕上的绝对位置，存放在location里面
		view.getLocationOnScreen(location);

		//在控件上方显示
		popupWindow.showAtLocation(view,
				Gravity.NO_GRAVITY,
				(location[0] + view.getWidth() / 2) - popupWidth / 2,
				location[1] - popupHeight);
		parent.findViewById(R.id.double_scale).setOnClickListener(v -> scale(2, popupWindow, "2.0X"));
		parent.findViewById(R.id.half_scale).setOnClickListener(v -> scale(0.5f, popupWindow, "0.5X"));
		parent.findViewById(R.id.one_scale).setOnClickListener(v -> scale(1, popupWindow, "倍速"));
	}

	private void scale(float speedScale, PopupWindow popupWindow, String speedLabel) {
		this.scale = speedScale;
		// The interval period is fixed when it is subscribed, so a running timer is restarted to
		// apply the new speed; a stopped one picks it up at the next start.
		if (isPlaying()) {
			stopTimeSubscriber();
			startTimeSubscriber();

		}
		scaleSpeed.setText(speedLabel);
		popupWindow.dismiss();
	}


	/**
	 * Splits the line points into polylines, ending a segment at each point whose subsection is
	 * "yes"; points A, B(yes), C, D give A–B and C–D. Segments with fewer than two points are
	 * dropped, and null is returned for a null or empty input.
	 */
	private List<OverlayOptions> getTrackLinesOverlay(List<TrackFrame.MobileLinesBean> mobileLines) {
		List<OverlayOptions> list = null;
		if (mobileLines != null && mobileLines.size() > 0) {
			list = new ArrayList<>();
			List<LatLng> latLngs = new ArrayList<>();
			for (int i = 0; i < mobileLines.size(); i++) {
				TrackFrame.MobileLinesBean mobileLinesBean = mobileLines.get(i);
				if (mobileLinesBean != null) {
					LatLng point = new LatLng(mobileLinesBean.getBlat(), mobileLinesBean.getBlng());
					latLngs.add(point);
					if ("yes".equalsIgnoreCase(mobileLinesBean.getSubsection())) {
						if (latLngs != null && latLngs.size() > 1) {
							OverlayOptions ooPolyline = new PolylineOptions().width(7).color(Color.parseColor("#20AFBB")).points(latLngs);
							list.add(ooPolyline);
						}
						latLngs = new ArrayList<>();
					}

				}
			}
			if (latLngs != null && latLngs.size() > 1) {
				OverlayOptions ooPolyline = new PolylineOptions().width(7).color(Color.parseColor("#20AFBB")).points(latLngs);
				list.add(ooPolyline);
			}
		}
		return list;
	}

	private void initSubject() {
		publishSubject = PublishSubject.create();
		// Each request stops the playback timer before the debounce, so ticks do not draw onto a
		// map that is about to be cleared. Only the last request of a 100 ms burst passes, and
		// switchMap drops the answer to an older request.
		publishSubject.observeOn(Schedulers.computation())
				.compose(this.<MobileMonitorActivity.MapRequestData>bindUntilEvent(ActivityEvent.DESTROY))
				.doOnNext((data) -> stopTimeSubscriber())
				.debounce(100, TimeUnit.MILLISECONDS)
				.switchMapDelayError(new Func1<MobileMonitorActivity.MapRequestData, Observable<HashMap>>() {
					@Override
					public Observable<HashMap> call(MobileMonitorActivity.MapRequestData data) {
						HashMap requestData = new HashMap();
						requestData.put("taskCode", patrolTask.getTaskCode());
						requestData.put("id", deviceId);
						// Sends the time and position of the last drawn frame only when progress
						// points inside list; after mapClear (progress 0) they are left out.
						if (progress > 0 && progress <= list.size()) {
							TrackFrame trackFrame = list.get(progress - 1);
							requestData.put("time", trackFrame.getReceiveTime());
							requestData.put("lnglat", trackFrame.getBlat() + "," + trackFrame.getBlng());
						}

						requestData.put("val", pollutionType);
						requestData.put("zoomlevel", getZoomLevel());
						AppDatabase.getInstance().userDao().getAll();
						// Entries from the request's own map are applied last, so they override
						// the defaults above.
						if (data != null && data.map != null) {

							requestData.putAll(data.map);
						}

						// A corner that cannot be projected is left out of the request rather than
						// sent as null.
						LatLng leftTopLatLng = getLeftTopLatLng();
						if (leftTopLatLng != null) {
							requestData.put("leftlatlng", leftTopLatLng.latitude + "," + leftTopLatLng.longitude);
						}

						LatLng rightBottomLatLng = getRightBottomLatLng();
						if (rightBottomLatLng != null) {
							requestData.put("rightlatlng", rightBottomLatLng.latitude + "," + rightBottomLatLng.longitude);
						}
						return Observable.just(requestData);
					}
				})
				.switchMapDelayError(new Func1<HashMap, Observable<List<TrackFrame>>>() {
					@Override
					public Observable<List<TrackFrame>> call(HashMap map) {
						return flatResult(ApiClient.getApi().apiSurveyFindPlayTrack(map))
								.map(new Func1<TrackDto, List<TrackFrame>>() {
									@Override
									public List<TrackFrame> call(TrackDto trackDto) {
										// The map and progress are reset before drawing, and
										// drawFrame adds one to progress per non-null frame. With
										// 3 mobilesFall and 5 mobiles frames, list holds 8 and
										// progress ends at 3, so playback starts with the first
										// mobiles frame.
										mapClear();
										List<TrackFrame> list = new ArrayList<>();
										if (trackDto != null) {
											List<TrackFrame> mobilesFall = trackDto.getMobilesFall();
											if (mobilesFall != null) {
												list.addAll(mobilesFall);
											}
											List<TrackFrame> mobiles = trackDto.getMobiles();
											if (mobiles != null) {
												list.addAll(mobiles);
											}
											if (mobilesFall != null) {
												int size = mobilesFall.size();
												for (int i = 0; i < size; i++) {
													TrackFrame trackFrame = mobilesFall.get(i);
													if (i == size - 1) {
														lastLineTrack = drawFrame(lastLineTrack, trackFrame, true);
													} else {
														lastLineTrack = drawFrame(lastLineTrack, trackFrame, false);
													}
												}
											}
										}
										return list;
									}
								});
					}
				}).observeOn(AndroidSchedulers.mainThread())
				.compose(this.<List<TrackFrame>>bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new ApiClient.SubscriberNetWorkWithString<List<TrackFrame>>() {
					@Override
					public void onErrorM(String s, Throwable e) {

						disMissLoadingView();
						showMsg(s);
						initSubject();//重置
					}

					@Override
					public void onCompleted() {
						disMissLoadingView();
					}

					@Override
					public void onNext(List<TrackFrame> trackFrames) {
						disMissLoadingView();
						list = trackFrames;
						if (isFistGetTracks) {
							LatLng latLng = null;
							if (trackFrames != null && trackFrames.size() > 0) {
								TrackFrame trackFrame = trackFrames.get(trackFrames.size() - 1);
								latLng = new LatLng(trackFrame.getBlat(), trackFrame.getBlng());
							} else {
								if (MyApplication.bdLocation != null) {
									latLng = new LatLng(MyApplication.bdLocation.getLatitude(), MyApplication.bdLocation.getLongitude());
								}
							}
							if (latLng != null) {
								mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
							}
						}
                        if(playStatus==PLAYING){
	                        startTimer();
                        }
						isFistGetTracks = false;
					}
				});
	}

	private TrackFrame.MobileLinesBean drawFrame(TrackFrame.MobileLinesBean lastLineTrack, TrackFrame trackFrame, boolean isCheck) {
		// The parameter shadows the field; callers store the returned last line point back into
		// the field.
		if (trackFrame != null) {
			Overlay overlay = mBaiduMap.addOverlay(generateOverlayOptions(trackFrame, isCheck));
			if (isCheck) {
				lastBigOverlay = overlay;
				LatLng latLng = new LatLng(trackFrame.getBlat(), trackFrame.getBlng());
			    /*使用Projection类来实现屏幕坐标系和地理坐标系之间的变换
		        将给定的经纬度转换成在当前View中的坐标，坐标原点是在左上角，Y轴是向下的。
		        */  //得到当前的画图参数
				Point pt = mBaiduMap.getMapStatus().targetScreen;
				Point loc = mBaiduMap.getProjection().toScreenLocation(latLng);
				//点在屏幕范围之外时，将地图中心移到该点
				if (loc.x < 0 || loc.x > pt.x * 2 || loc.y < 0 || loc.y > pt.y * 2) {
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
				}
			}
			List<TrackFrame.MobileLinesBean> mobileLines = trackFrame.getMobileLines();
			if (mobileLines != null && mobileLines.size() > 0) {
				if (lastLineTrack != null) {
					// Prepending the previous frame's last point makes the first segment of this
					// frame start where the last one ended; this changes the frame's own list.
					mobileLines.add(0, lastLineTrack);
				}
				List<OverlayOptions> overlayOptions = getTrackLinesOverlay(mobileLines);
				mBaiduMap.addOverlays(overlayOptions);
				lastLineTrack = mobileLines.get(mobileLines.size() - 1);
			}
			progress++;

		}
		return lastLineTrack;
	}

	public void mapClear() {
		// Besides clearing the overlays, this resets every piece of drawing state and sets
		// progress to 0, so the next tick plays from the first frame.
		if (mBaiduMap != null) {//地图重置
			mBaiduMap.clear();
		}
		mapPresenter.clear();
		lastMaker = null;
		lastLineTrack = null;
		lastBigOverlay = null;
		progress = 0;
	}

	private void startTimer() {
		System.out.println("PlayTrackActivity.startTimer");
		int max = list == null ? 0 : list.size();
		playProgress.setMax(max);
		// Restarts from the beginning when nothing is drawn or the end is reached: with 8 frames,
		// progress 7 or 8 clears the map. This also wipes the mobilesFall markers when they
		// already reach the end.
		if (progress == 0 || progress >= max - 1) {
			mapClear();
		}
		// Stopping any earlier subscription first keeps a single interval running.
		stopTimeSubscriber();
		startTimeSubscriber(); //倍速向前走
		playStatus = PLAYING;
		icPlayStatus.setImageResource(R.drawable.ic_track_pause);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mapPresenter.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is stopped before the map is destroyed so no tick touches a destroyed map.
		stopTimeSubscriber();
		mapClear();
		mapview.onDestroy();
	}

	private void startTimeSubscriber() {
		timeSubscriber = new ApiClient.RxSubscriber<Long>() {
			@Override
			public void onErrorM(String s, Throwable e) {

			}

			@Override
			public void onCompleted() {

			}

			@Override
			public void onNext(Long tick) {
				int max = list == null ? 0 : list.size();
				// Stops when every frame is drawn, including when a response shrinks list below
				// progress.
				if (progress >= max) {
					stopTimer();
					return;
				}
				TrackFrame trackFrame = list.get(progress);
				// Demotes the previous highlight by removing it and adding it again with the
				// normal icon, built from the TrackFrame in its extra info.
				if (lastBigOverlay != null) {
					lastBigOverlay.remove();
					TrackFrame data = (TrackFrame) lastBigOverlay.getExtraInfo().getSerializable("data");
					mBaiduMap.addOverlay(generateOverlayOptions(data, false));
				}

				lastLineTrack = drawFrame(lastLineTrack, trackFrame, true);
				playProgress.setProgress(progress);
				// Checked again after drawing so the timer stops right after the last frame rather
				// than one tick later.
				if (progress >= max) {
					stopTimer();
					return;
				}

			}
		};
		// A zero initial delay draws the first frame at once.
		Observable.interval(0, (long) (1000 / scale), TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(timeSubscriber);
	}

	public void pauseTimeer() {
		// Keeps progress, so startTimer continues from the same frame unless it is at the start or
		// near the end.
		System.out.println("PlayTrackActivity.pauseTimeer");
		stopTimeSubscriber();
		playStatus = PAUSEED;
		icPlayStatus.setImageResource(R.drawable.ic_track_play);
	}

	public void stopTimer() {

		System.out.println("PlayTrackActivity.stopTimer");
		stopTimeSubscriber();
		icPlayStatus.setImageResource(R.drawable.ic_track_play);
		playStatus = STOPED;
	}

	private void stopTimeSubscriber() {
		// Does nothing when there is no timer or it is already unsubscribed.
		if (isPlaying()) {
			timeSubscriber.unsubscribe();
		}
	}

	private boolean isPlaying() {
		// Running means an active interval subscription; playStatus can stay PLAYING while this is
		// false.
		return timeSubscriber != null && !timeSubscriber.isUnsubscribed();
	}

	private OverlayOptions generateOverlayOptions(TrackFrame track, boolean isCheck) {
		OverlayOptions option = null;
		// Returns null for a null frame or a frame whose latitude or longitude is exactly 0. The
		// frame is stored under "data" so marker clicks and the tick's demotion can rebuild the
		// icon.
		if (track != null && track.getBlat() != 0 && track.getBlng() != 0) {
			LatLng point = new LatLng(track.getBlat(), track.getBlng());
			MapPresenter.Track markerTrack = new MapPresenter.Track(track.getVal(), track.getReceiveTime());
			BitmapDescriptor bitmapDescriptor = mapPresenter.getBitmapDescriptor(markerTrack, pollutionType, isCheck);
			//构建MarkerOption，用于在地图上添加Marker
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", track);
			option = new MarkerOptions().extraInfo(bundle).position(point).draggable(false).title(String.valueOf(track.getVal())).icon(bitmapDescriptor);

		}
		return option;
	}

	/**
	 * 获取当前地图缩放比例
	 */
	public int getZoomLevel() {
		// Truncates the zoom (14.7 gives 14) and falls back to 14, the zoom set in initMapView,
		// when there is no map.
		return (mBaiduMap != null && mBaiduMap.getMapStatus() != null) ? (int) mBaiduMap.getMapStatus().zoom
				: 14;
	}

	/**
	 * 获取当前地图左上角经纬度
	 */
	public LatLng getLeftTopLatLng() {
		// Projects the top-left screen pixel (0,0) to a geographic point; any projection error is
		// printed and null returned.
		Point ptx = new Point();
		ptx.x = 0;
		ptx.y = 0;
		LatLng llx = null;
		if ((mBaiduMap != null) & (mBaiduMap.getProjection() != null)) {
			try {
				llx = mBaiduMap.getProjection().fromScreenLocation(ptx);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return llx;
	}

	/**
	 * 获取当前地图右下角经纬度
	 */
	public LatLng getRightBottomLatLng() {
		// Uses the display's full pixel size from the display metrics, not the map view's size, as
		// the bottom-right corner to project.
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Point pty = new Point();
		pty.x = metrics.widthPixels;
		pty.y = metrics.heightPixels;
		LatLng lly = null;
		try {
			if ((mBaiduMap != null) & (mBaiduMap.getProjection() != null)) {
				lly = mBaiduMap.getProjection().fromScreenLocation(pty);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lly;
	}

	//百度地图接口保存缩放等级
	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {

	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
		// Records the zoom at the start of a change so the finish callback can tell whether it
		// changed.
		lastZoom = mapStatus.zoom;
	}

	@Override
	public void onMapStatusChange(MapStatus mapStatus) {

	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		// Fetches when the zoom buttons set isDrag or the zoom changed; a pan that keeps the zoom
		// sends no request, since isDrag is set only by the zoom buttons.
		if (isDrag || mapStatus.zoom != lastZoom) {
			MobileMonitorActivity.MapRequestData data = new MobileMonitorActivity.MapRequestData();
			data.drageState = 1;
			publishSubject.onNext(data);

		}
		isDrag = false;
	}
}
