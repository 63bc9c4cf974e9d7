/*
 * Shows and drives one patrol survey task. It builds a PatroTask from the fragment arguments,
 * fetches it from the server when it has a task code, and renders its mobile monitoring devices
 * and feedback events in two lists. Name and district edits are held in pauseRequestMap.
 * getRequiredHashMap trims that map to fields that differ from the task, and it is sent to the
 * add/update endpoint on pause, on save, and before a device row opens. One action button runs a
 * create, start or complete chain of confirmation dialogs and requests, picked from the task's
 * code and status, then reloads the task. Push messages, offline-remind timers and a message strip
 * report device state while the screen is shown.
 */
package com.zenvora.prospect.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.chen.library.activity.BaseActivity;
import com.chen.library.adapter.BaseAdapterRecylerView;
import com.chen.library.api.ApiUtils;
import com.chen.library.application.BaseApplication;
import com.chen.library.decoration.FullyLinearLayoutManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenvora.prospect.MyApplication;
import com.zenvora.prospect.R;
import com.zenvora.prospect.adapter.FeedBackEventAdapter;
import com.zenvora.prospect.adapter.MobileDeviceAdapter;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.Domain;
import com.zenvora.prospect.bean.FeedBackEvent;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.bean.PatroTask;
import com.zenvora.prospect.event.EquipmentEvent;
import com.zenvora.prospect.event.UpdatePatrolEvent;
import com.zenvora.prospect.event.UpdatePatrolListEvent;
import com.zenvora.prospect.event.UpdateProSpectEvent;
import com.zenvora.prospect.fragment.LazyFragment;
import com.zenvora.prospect.fragment.SelectDeviceActivity;
import com.zenvora.prospect.jpush.JpushUtils;
import com.zenvora.prospect.jpush.TagAliasOperatorHelper;
import com.zenvora.prospect.manager.AppCommon;
import com.zenvora.prospect.manager.IntentManager;
import com.zenvora.prospect.manager.UserManager;
import com.zenvora.prospect.utils.PreferencesUtils;
import com.zenvora.prospect.utils.StrUtils;
import com.zenvora.prospect.views.MyPopuwindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Lifecycle order matters here: initViews(inflater, …) reads the arguments before binding views,
 * updateData renders every server or local change, onResume/onPause start and stop per-row
 * polling, and onDestroyView releases tags, timers and lists.
 */
public class PatrolFragment extends LazyFragment implements JpushUtils.OnMessageListener {

	/**
	 * Error code put on the RxRunTimeException raised when a confirmation dialog is cancelled;
	 * onCompleteTaskClicked compares against it so a cancel shows no error message.
	 */
	public static final int PATROL_CANCLE_FINISH = 562;
	@BindView(R.id.export_data)
	View exportData;
	@BindView(R.id.task_top_info_layout)
	View task_top_info_layout;
	@BindView(R.id.mobile_device_recyclerview)
	RecyclerView mobileDeviceRecyclerview;
	@BindView(R.id.feeback_event_recyclerview)
	RecyclerView feebackEventRecyclerview;
	@BindView(R.id.patrol_task_no_data)
	LinearLayout patrolTaskNoData;
	@BindView(R.id.patrol_hase_data_layout)
	LinearLayout patrolHaseDataLayout;
	@BindView(R.id.task_name_layout)
	LinearLayout taskNameLayout;
	@BindView(R.id.select_device)
	ImageView selectDevice;
	@BindView(R.id.patrol_task_name)
	EditText patrolTaskName;
	@BindView(R.id.patrol_task_location_steet)
	TextView patrolTaskLocationSteet;
	@BindView(R.id.steet_location_layout)
	LinearLayout steetLocationLayout;
	@BindView(R.id.patrol_task_location_district)
	TextView patrolTaskLocation;
	@BindView(R.id.distrct_location_layout)
	LinearLayout distrctLocationLayout;
	@BindView(R.id.scan_qr_iv)
	ImageView scanQrIv;
	@BindView(R.id.feed_back_event_iv)
	ImageView feedBackEventIv;
	@BindView(R.id.complete_task_tv)
	TextView completeTaskTv;
	@BindView(R.id.no_data_task_name_layout)
	LinearLayout noDataTaskNameLayout;
	@BindView(R.id.has_data_task_name_tv)
	EditText hasDataTaskNameTv;
	@BindView(R.id.has_data_task_name_layout)
	LinearLayout hasDataTaskNameLayout;
	@BindView(R.id.message_layout)
	LinearLayout messageLayout;
	@BindView(R.id.scan_camera_layout)
	LinearLayout scanCameraLayout;
	@BindView(R.id.location_changge_district_layout)
	LinearLayout locationChanggeLayout;
	@BindView(R.id.steet_location_changge_layout)
	LinearLayout steetLocationChanggeLayout;
	@BindView(R.id.feedback_layout_bottom_divider)
	ImageView feedbackLayoutBottomDivider;
	@BindView(R.id.no_feedback_hint_tv)
	TextView no_feedback_hint_tv;
	@BindView(R.id.mobile_device_layout)
	View mobile_device_layout;
	@BindView(R.id.monitor_layout_bottom_divider)
	ImageView monitorLayoutBottomDivider;
	@BindView(R.id.show_distrct_more_iv)
	ImageView show_distrct_more_iv;
	@BindView(R.id.show_distrct_tv)
	TextView showDistrctTv;
	@BindView(R.id.scan_mobile_device_layout)
	LinearLayout scanMobileDeviceLayout;
	/**
	 * Both adapters are built in initViews over the fragment's own list instances, so lists must
	 * be mutated in place and never reassigned.
	 */
	private MobileDeviceAdapter mobileDeviceAdapter;
	private FeedBackEventAdapter feedBackEventAdapter;
	private List<MobileDevice> mobileDeviceList;
	private List<FeedBackEvent> feedBackEventList;
	/**
	 * Current task. handlerData seeds it with only the task code, and updateData swaps a null
	 * result for an empty PatroTask, so code after that point can dereference it.
	 */
	PatroTask data;
	private EntryData entryData;
	/**
	 * Pending edits keyed by request field names ("taskName", "cityname", "disname",
	 * "provincename", "monitorIds"). The save, start and complete chains receive this same map and
	 * clear it after a successful request, and each server fetch also clears it.
	 */
	private HashMap<String, Object> pauseRequestMap = new HashMap();
	/**
	 * Request codes used only to route results in onActivityResult.
	 */
	private static final int REQUEST_QR_CODE = 0xf12;
	private static final int REQUEST_SELECT_AREA = 0xf13;
	private static final int REQUEST_EDIT_FEEDBACK = 0xf14;
	private static final int REQUEST_SELECT_DEVICE = 0xf15;
	/**
	 * Push tags for every device seen. Tags are only added while the view lives and are removed
	 * from registration in onDestroyView.
	 */
	private HashSet<String> tagsSet = new HashSet();
	/**
	 * Sequence ids returned by JpushUtils.addTags; onDestroyView removes each from
	 * TagAliasOperatorHelper.
	 */
	private HashSet<Integer> sequences = new HashSet<>();
	/**
	 * Live offline-remind timer per equipment id, so one device never gets two timers.
	 */
	private HashMap<String, Subscriber> offlineRemindMap = new HashMap<>();

	/**
	 * The two lists are created once and shared with the adapters for the whole fragment life.
	 */
	public PatrolFragment() {
		mobileDeviceList = new ArrayList<>();
		feedBackEventList = new ArrayList<>();
	}

	/**
	 * Popup with four media choices. Each passes its own index (camera 0, image 1, video 2, record
	 * 3) to the feedback edit screen along with the given event and task.
	 */
	public static void selectMediaToFeedback(Context context, FeedBackEvent feedBackEvent, PatroTask task) {
		final View view = LayoutInflater.from(context).inflate(R.layout.layout_pick_file, null);
		final MyPopuwindow myPopuwindow = new MyPopuwindow(context) {
			@Override
			public View onCreatePopupView() {
				return view;
			}
		};
		myPopuwindow.showPopupWindow();
		view.findViewById(R.id.carmera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myPopuwindow.dismiss();
				IntentManager.startEditFeedBackEventActivity(context, task, feedBackEvent, 0);
			}
		});
		view.findViewById(R.id.pick_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myPopuwindow.dismiss();
				IntentManager.startEditFeedBackEventActivity(context, task, feedBackEvent, 1);
			}
		});
		view.findViewById(R.id.pick_video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myPopuwindow.dismiss();
				IntentManager.startEditFeedBackEventActivity(context, task, feedBackEvent, 2);
			}
		});
		view.findViewById(R.id.record).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myPopuwindow.dismiss();
				IntentManager.startEditFeedBackEventActivity(context, task, feedBackEvent, 3);
			}
		});
		myPopuwindow.showPopupWindow();
	}

	/**
	 * Starts a blank feedback event, tagged with the task code when a task is given.
	 */
	public static void selectMediaToFeedback(Context context, PatroTask task) {
		FeedBackEvent feedBackEvent = new FeedBackEvent();
		if (task != null) feedBackEvent.setTaskCode(task.getTaskCode());
		selectMediaToFeedback(context, feedBackEvent, task);
	}

	/**
	 * Picks the action from the task's state. No task code means create, with a confirm dialog. A
	 * code with blank or "0" status means start. Any other status means complete, which shows
	 * "task completed" once the chain finishes. Example: code "T1" and status "1" take the
	 * complete path. A null task gives an empty observable, so subscribers only see completion.
	 */
	public static Observable<PatroTask> getTaskActionObservable(final PatroTask data, final HashMap pauseRequestMap, final BaseActivity baseActivity) {
		if (data == null) {
			return Observable.empty();
		} else {
			if (StrUtils.isBlank(data.getTaskCode())) {//创建
				return getCreateTaskObservable(data, true, pauseRequestMap, baseActivity);
			} else if (StrUtils.isBlank(data.getStatus()) || "0".equalsIgnoreCase(data.getStatus())) {//开始任务
				// The start chain is typed Observable<Object> but its last map emits the
				// PatroTask, so the raw double cast is needed to return it as
				// Observable<PatroTask>.
				return (Observable<PatroTask>) (Observable) getStartTaskObservable(data, pauseRequestMap, baseActivity);
			} else {//完成
				return getCompleteTaskObservable(data, pauseRequestMap, baseActivity).doOnCompleted(new Action0() {
					@Override
					public void call() {
						baseActivity.showMsg("已完成任务");
					}
				});
			}
		}
	}

	/**
	 * Start flow: confirm dialog, then save pending edits through getSaveTaskObservable, then call
	 * the start-task API with the saved task's code and emit that same task object. Confirming
	 * also shows the loading view before the chain goes on. Cancelling fails the chain with the
	 * cancel code rather than completing it, so callers can tell a cancel from success.
	 */
	private static Observable<Object> getStartTaskObservable(final PatroTask data, final HashMap pauseRequestMap, final BaseActivity baseActivity) {
		return Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(final Subscriber<? super Boolean> subscriber) {
				AlertDialog alertDialog = new AlertDialog.Builder(baseActivity, R.style.blueDialog).setMessage("确认开始任务?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						baseActivity.showLoadingView();
						subscriber.onNext(true);
						subscriber.onCompleted();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						subscriber.onError(new ApiUtils.RxRunTimeException(PATROL_CANCLE_FINISH, "已取消"));
						dialog.dismiss();
					}
				}).show();
			}
		}).concatMap(new Func1<Boolean, Observable<PatroTask>>() {
			@Override
			public Observable<PatroTask> call(Boolean confirmed) {
				if (!confirmed) {
					return Observable.empty();
				}
				return getSaveTaskObservable(baseActivity, data, pauseRequestMap);
			}
		}).concatMap(new Func1<PatroTask, Observable<?>>() {
			@Override
			public Observable<?> call(final PatroTask patroTask) {
				HashMap map = new HashMap();
				map.put("taskCode", patroTask.getTaskCode());
				// The local status "1" and executor flag are set when the start request completes,
				// which is after map has already passed the task downstream. onNext handlers
				// therefore see the old status, while completion handlers see the new one.
				return baseActivity.flatResult(ApiClient.getApi().apiSurveyStartTask(map)).doOnCompleted(new Action0() {
					@Override
					public void call() {
						patroTask.setStatus("1");
						patroTask.setExecutor(1);
					}
				}).map(new Func1<Object, PatroTask>() {
					@Override
					public PatroTask call(Object o) {
						return patroTask;
					}
				});
			}
		});
	}

	/**
	 * Create flow. monitorIds is copied into the pending map first so the save request carries the
	 * devices already scanned. With isShowDialog false the confirmation is skipped and the save
	 * runs at once.
	 */
	public static Observable<PatroTask> getCreateTaskObservable(final PatroTask data, boolean isShowDialog, final HashMap pauseRequestMap, final BaseActivity baseActivity) {

		pauseRequestMap.put("monitorIds", data.getMonitorIds());
		return (isShowDialog ? Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(final Subscriber<? super Boolean> subscriber) {
				AlertDialog alertDialog = new AlertDialog.Builder(baseActivity, R.style.blueDialog).setMessage("确认创建任务?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						baseActivity.showLoadingView();
						subscriber.onNext(true);
						subscriber.onCompleted();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						subscriber.onError(new ApiUtils.RxRunTimeException(PATROL_CANCLE_FINISH, "已取消"));
						dialog.dismiss();
					}
				}).show();
			}
		}) : Observable.just(true)).concatMap(new Func1<Boolean, Observable<PatroTask>>() {
			@Override
			public Observable<PatroTask> call(Boolean confirmed) {
				if (!confirmed) {
					return Observable.empty();
				}
				return getSaveTaskObservable(baseActivity, data, pauseRequestMap);
			}
		});
	}

	/**
	 * Complete flow. The request map is built when this method is called, not on subscribe. It
	 * holds status 2, the task code, the user's domain id when present, and then every pending
	 * edit, which overrides any same-named key. After the confirm dialog, a district check and a
	 * verification request follow. A true verification result means mobile monitoring is still
	 * running and needs a second confirmation. Only then is the map sent to the add/update
	 * endpoint.
	 */
	private static Observable<PatroTask> getCompleteTaskObservable(final PatroTask data, final HashMap pauseRequestMap, final BaseActivity baseActivity) {
		final HashMap map = new HashMap();
		map.put("status", 2);
		map.put("taskCode", data.getTaskCode());
		if (!StrUtils.isBlank(UserManager.getInstance().getDomainId()))
			map.put("parentDomainId", UserManager.getInstance().getDomainId());
		if (pauseRequestMap != null) map.putAll(pauseRequestMap);
		return Observable.create(new Observable.OnSubscribe<Boolean>() {
			@Override
			public void call(final Subscriber<? super Boolean> subscriber) {
				AlertDialog alertDialog = new AlertDialog.Builder(baseActivity, R.style.blueDialog).setMessage("确认完成任务?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						baseActivity.showLoadingView();
						subscriber.onNext(true);
						subscriber.onCompleted();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						subscriber.onNext(false);
						subscriber.onError(new ApiUtils.RxRunTimeException(PATROL_CANCLE_FINISH, "已取消"));
						dialog.dismiss();
					}
				}).show();
			}
		}).concatMap(new Func1<Boolean, Observable<PatroTask>>() {
			@Override
			public Observable<PatroTask> call(Boolean confirmed) {
				if (!confirmed) {
					return Observable.empty();
				}
				return Observable.just(data).map(new Func1<PatroTask, HashMap<String, Object>>() {
					@Override
					public HashMap<String, Object> call(PatroTask patroTask) {
						String taskName;
						if (TextUtils.isEmpty(data.getTaskName())) {
							taskName = (String) map.get("taskName");
						} else {
							taskName = data.getTaskName();
						}

						// The district may come from the task or from the pending "cityname". If
						// both are empty the chain fails with the "please select the task
						// district" message before any request is made.
						String cityname;
						if (TextUtils.isEmpty(data.getCityName())) {
							cityname = (String) map.get("cityname");
						} else {
							cityname = data.getCityName();
						}
						if (TextUtils.isEmpty(cityname)) {
							throw new ApiUtils.RxRunTimeException("请选择任务区县");
						}
						return map;
					}
				}).concatMap(new Func1<HashMap<String, Object>, Observable<PatroTask>>() {
					@Override
					public Observable<PatroTask> call(HashMap<String, Object> stringObjectMap) {
						return baseActivity.flatResult(ApiClient.getApi().apiSurveyVerificationSurvey(stringObjectMap)).concatMap(new Func1<Boolean, Observable<Boolean>>() {
							@Override
							public Observable<Boolean> call(Boolean aBoolean) {
								// A false verification result skips the second dialog and goes
								// straight to the update request.
								if (!aBoolean) {
									return Observable.just(true);
								}
								return Observable.create(new Observable.OnSubscribe<Boolean>() {
									@Override
									public void call(final Subscriber<? super Boolean> subscriber) {
										AlertDialog alertDialog = new AlertDialog.Builder(baseActivity, R.style.blueDialog).setMessage("有未结束的移动监测,确认停止移动监测并结束任务吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												subscriber.onNext(true);
												subscriber.onCompleted();
											}
										}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												subscriber.onNext(false);
												subscriber.onError(new ApiUtils.RxRunTimeException(PATROL_CANCLE_FINISH, "已取消"));

											}
										}).show();
									}
								});
							}
						}).concatMap(new Func1<Boolean, Observable<PatroTask>>() {
							@Override
							public Observable<PatroTask> call(Boolean aBoolean) {
								// Only a confirmed second dialog sends the completion; otherwise
								// the chain ends without emitting a task.
								if (aBoolean) {
									return baseActivity.flatResult(ApiClient.getApi().apiSurveyAddUpdateSurvey(map));
								}
								return Observable.empty();
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Adds the user's domain id and any existing task code into the caller's map, then, on
	 * subscribe, checks that a district is known and posts the map to add/update. On completion
	 * the map is cleared, so pending edits are dropped once stored. An UpdateProSpectEvent is also
	 * posted on the event bus for other subscribers.
	 */
	private static Observable<PatroTask> getSaveTaskObservable(final Context context, final PatroTask data, final HashMap<String, Object> map) {
		if (!StrUtils.isBlank(UserManager.getInstance().getDomainId()))
			map.put("parentDomainId", UserManager.getInstance().getDomainId());

		if (!StrUtils.isBlank(data.getTaskCode())) {
			map.put("taskCode", data.getTaskCode());
		}

		return Observable.just(data).doOnNext(new Action1<PatroTask>() {
			@Override
			public void call(PatroTask patroTask) {
				String taskName;
				if (TextUtils.isEmpty(data.getTaskName())) {
					taskName = (String) map.get("taskName");
				} else {
					taskName = data.getTaskName();
				}

				String cityname;
				if (TextUtils.isEmpty(data.getCityName())) {
					cityname = (String) map.get("cityname");
				} else {
					cityname = data.getCityName();
				}
				if (TextUtils.isEmpty(cityname)) {
					throw new ApiUtils.RxRunTimeException("请选择任务区县");
				}
			}
		}).concatMap(new Func1<Object, Observable<PatroTask>>() {
			@Override
			public Observable<PatroTask> call(Object patroTask) {
				return ApiUtils.flatResult(ApiClient.getApi().apiSurveyAddUpdateSurvey(map)).doOnCompleted(() -> map.clear());
			}
		}).doOnCompleted(new Action0() {
			@Override
			public void call() {
				map.clear();
				BaseApplication.getEventBus().post(new UpdateProSpectEvent(context));
			}
		});

	}

	/**
	 * True for any task with status "0", or for an executor on a task whose status is not "2".
	 * Example: status "1" with executor false gives false; status "2" gives false even for an
	 * executor; a null task gives false.
	 */
	public static boolean hasPermission(PatroTask data) {
		return (data != null && ("0".equalsIgnoreCase(data.getStatus()) || (data.isExecutor() && !"2".equalsIgnoreCase(data.getStatus()))));
	}

	/**
	 * Blank input, including null, is returned unchanged, so callers can test the result with
	 * isBlank before showing it.
	 */
	public static String externalDeviceMessagePrompt(String deviceStr) {
		if (StringUtils.isBlank(deviceStr)) return deviceStr;
		return "设备" + deviceStr + "暂不支持远程关闭，请在设备面板上关闭。如果已关闭，请忽略此提示。";
	}

	/**
	 * Comma-joins the ids of devices whose equipment source is not 0, skipping null entries.
	 * Example: sources 0, 1, 2 with ids A, B, C give "B,C". Returns null when nothing qualifies.
	 * The list itself must not be null.
	 */
	@Nullable
	public static String getDeviceStr(List<MobileDevice> deviceList) {
		List<String> list = new ArrayList<>();
		String deviceStr = null;
		for (MobileDevice mobileDevice : deviceList) {
			if (mobileDevice == null) continue;
			if (mobileDevice.getEquipmentSource() == 0) continue;
			list.add(mobileDevice.getEquipmentId());
		}
		if (!list.isEmpty()) {
			deviceStr = StringUtils.join(list, ",");
		}
		return deviceStr;
	}

	/**
	 * Fetches the task by code, or with an empty query when there is none. Every result clears the
	 * pending edits because the server copy replaces local state.
	 */
	private Observable getDataObservable(BaseActivity baseActivity, PatroTask data) {
		HashMap map = new HashMap();
		if (!TextUtils.isEmpty(data.getTaskCode())) {
			map.put("taskCode", data.getTaskCode());
		}
		return baseActivity.flatResult(ApiClient.getApi().apiSurveyFindSurvey(map)).doOnNext(o -> pauseRequestMap.clear());
	}

	@Override
	protected void setDefaultFragmentTitle(String title) {

	}

	@Override
	protected void initData() {
		loadData();
	}

	/**
	 * A saved task is fetched and rendered under the loading view. An unsaved task only uses the
	 * entry equipment id, and only when isFirstLoad() is true, so revisits do not add the same
	 * device again.
	 */
	private void loadData() {
		if (!TextUtils.isEmpty(data.getTaskCode())) {
			showLoadingView();
			getTaskObservable().subscribe(new ApiClient.SubscriberNetWorkWithString<Object>() {

				@Override
				public void onCompleted() {
					disMissLoadingView();
				}

				@Override
				public void onNext(Object o) {

				}

				@Override
				public void onErrorM(String msg, Throwable e) {
					disMissLoadingView();
					showMsg(msg);
				}
			});
		} else {
			if (isFirstLoad() && !StrUtils.isBlank(entryData.equipmentId)) {
				addMonitor(entryData.equipmentId);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		//恢复数据监测
		startMonitor();
		sequences.add(JpushUtils.addTags(getContext(), tagsSet));
		JpushUtils.registeMessageListener(this);
	}

	/**
	 * An event carrying a task is rendered directly after dropping pending edits. An empty event
	 * reloads now if the fragment is visible, or otherwise sets the force-load flag for later.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UpdatePatrolEvent event) {
		if (event != null && event.getPatroTask() != null) {
			pauseRequestMap.clear();
			updateData(event.getPatroTask());
		} else {
			if (isFragmentVisible()) {
				loadData();
			} else {
				//标志位改变，面向未来的
				setForceLoad(true);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UpdatePatrolListEvent event) {
		// Only list and empty-state visibility change here; the task itself is not reloaded.
		updateListViews(hasPermission(data));
	}

	/**
	 * Raw observable from getDataObservable whose results are each passed to updateData before
	 * reaching the subscriber.
	 */
	private Observable<PatroTask> getTaskObservable() {
		Observable observable = getDataObservable((BaseActivity) getActivity(), data);
		return observable.doOnNext(new Action1<PatroTask>() {
			@Override
			public void call(PatroTask patroTask) {
				updateData(patroTask);
			}
		});
	}

	/**
	 * Renders a task into every view and re-links the task to the fragment's lists. It is called
	 * for server results, push of a local task, activity results and adapter callbacks, so it must
	 * tolerate the same task object being passed again.
	 */
	private void updateData(PatroTask patroTask) {
		this.data = patroTask;
		// A missing task shows a non-cancellable "task does not exist" dialog that leaves the
		// screen, and an empty task stands in so the rest of this method can run.
		if (data == null) {
			data = new PatroTask();
			android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(getContext(), R.style.blueDialog).setMessage("该任务不存在").setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getActivity().onBackPressed();
				}
			}).create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
		if (getActivity() instanceof PatrolActivity) {
			if (StrUtils.isBlank(data.getTaskCode())) {
				((PatrolActivity) getActivity()).setTitle("创建任务");
			} else {
				((PatrolActivity) getActivity()).setTitle("任务");
			}
		}
		updateHasIdView();
		// The top info block is hidden only for createType "0" with type "1".
		if ("0".equalsIgnoreCase(data.getCreateType()) && "1".equalsIgnoreCase(data.getType())) {
			task_top_info_layout.setVisibility(View.GONE);
		} else {
			task_top_info_layout.setVisibility(View.VISIBLE);
		}
		// The same permission check gates scanning, feedback capture and the action button.
		boolean hasPermission = hasPermission(data);
		int permissionVisibilty = hasPermission ? View.VISIBLE : View.GONE;
		scanQrIv.setVisibility(permissionVisibilty);
		scanMobileDeviceLayout.setVisibility(permissionVisibilty);
		feedBackEventIv.setVisibility(permissionVisibilty);
		scanCameraLayout.setVisibility(permissionVisibilty);
		if (hasPermission(data)) {
			completeTaskTv.setVisibility(View.VISIBLE);
		} else {
			completeTaskTv.setVisibility(View.GONE);
		}
		// Labels follow the same rule that getTaskActionObservable uses to choose the action:
		// "Create", "Start task" or "Complete task".
		if (StrUtils.isBlank(data.getTaskCode())) {
			completeTaskTv.setText("创建");
		} else {
			if (StrUtils.isBlank(data.getStatus()) || "0".equalsIgnoreCase(data.getStatus())) {
				completeTaskTv.setText("开始任务");
			} else {
				completeTaskTv.setText("完成任务");
			}
		}

		// Type "0" tasks hide the name and location sections whatever updateHasIdView set.
		if ("0".equalsIgnoreCase(data.getType())) {
			show_distrct_more_iv.setImageResource(R.drawable.show_distrct_more_down);
			taskNameLayout.setVisibility(View.GONE);
			distrctLocationLayout.setVisibility(View.GONE);
			steetLocationLayout.setVisibility(View.GONE);
			hasDataTaskNameLayout.setVisibility(View.GONE);
		}
		//是否可编辑
		final boolean isMobileXuncha = "1".equalsIgnoreCase(data.getCreateType()) && "1".equalsIgnoreCase(data.getType());//手机巡查
		final boolean noStartEnable = (isMobileXuncha && "0".equalsIgnoreCase(data.getStatus()) && data.isOneself());//自己开始
		final boolean startEnable = (isMobileXuncha && "1".equalsIgnoreCase(data.getStatus()) && (data.isOneself() || data.isExecutor()));//任务进行中成员
		final boolean taskNameOrDomainEnable = (noStartEnable || startEnable);

		patrolTaskName.setEnabled(taskNameOrDomainEnable);
		steetLocationChanggeLayout.setEnabled(taskNameOrDomainEnable);
		locationChanggeLayout.setEnabled(taskNameOrDomainEnable);
		patrolTaskLocation.setEnabled(taskNameOrDomainEnable);
		hasDataTaskNameTv.setEnabled(taskNameOrDomainEnable);
		patrolTaskLocationSteet.setEnabled(taskNameOrDomainEnable);


		mobileDeviceAdapter.updateData(data);
		feedBackEventAdapter.updateData(data);
		final String taskName = data == null ? "" : data.getTaskName();
		patrolTaskName.setText(taskName);
		patrolTaskName.setHint(taskName);
		hasDataTaskNameTv.setText(taskName);
		hasDataTaskNameTv.setHint(taskName);
		if (data != null && !TextUtils.isEmpty(data.getCityName())) {
			patrolTaskLocation.setText(data.getCityName());
			patrolTaskLocationSteet.setText(TextUtils.isEmpty(data.getDisName()) ? "" : data.getDisName());
		}

		// Identity check. After the first call the task holds this fragment's own list (see the
		// set call below), so rendering the same task again keeps both lists as they are. A task
		// carrying a new device list clears both lists and copies its devices in; feedback is
		// refilled further down.
		if (mobileDeviceList != data.getJcsurveyMobileMonitorDTOS()) {
			mobileDeviceList.clear();
			feedBackEventList.clear();
			if (data != null && data.getJcsurveyMobileMonitorDTOS() != null) {
				mobileDeviceList.addAll(data.getJcsurveyMobileMonitorDTOS());
			}
		}

		// Device picking is offered to executors until the task reaches status "2".
		selectDevice.setVisibility(!"2".equalsIgnoreCase(data.getStatus()) && data.isExecutor() ? View.VISIBLE : View.GONE);
		// Each device gets a push tag; the whole set is registered again so new devices start
		// receiving messages.
		for (MobileDevice device : mobileDeviceList) {
			tagsSet.add(JpushUtils.gennerateEquipmentTag(device.getEquipmentId()));
		}
		sequences.add(JpushUtils.addTags(getContext(), tagsSet));
		JpushUtils.registeMessageListener(this);

		// Starts or stops each device's offline timer to match its current state.
		for (MobileDevice mobileDevice : mobileDeviceList) {
			updateOfflineRemind(mobileDevice);
		}
		exportData.setVisibility(StrUtils.isBlank(data.getTaskCode()) || mobileDeviceList.size() <= 0 ? View.GONE : View.VISIBLE);
		// Point the task at the fragment's lists so the next render of this task takes the no-copy
		// path above.
		data.setJcsurveyMobileMonitorDTOS(mobileDeviceList);
		mobileDeviceAdapter.notifyDataSetChanged();
		// The identity check stops the feedback list from being appended to itself when the same
		// task is rendered again.
		if (data != null && data.getSurveyFeedBackDTOS() != null && data.getSurveyFeedBackDTOS() != feedBackEventList) {
			feedBackEventList.addAll(data.getSurveyFeedBackDTOS());
		}
		data.setSurveyFeedBackDTOS(feedBackEventList);
		feedBackEventAdapter.notifyDataSetChanged();
		//数据为空 列表显示逻辑
		updateListViews(hasPermission);
		// The device section stays visible when the user can add devices, even with none listed.
		if (mobileDeviceList.size() > 0 || permissionVisibilty != View.GONE) {
			mobile_device_layout.setVisibility(View.VISIBLE);
		} else {
			mobile_device_layout.setVisibility(View.GONE);
			monitorLayoutBottomDivider.setVisibility(View.GONE);
		}
		if (feedBackEventList.size() > 0 || permissionVisibilty != View.GONE) {
			no_feedback_hint_tv.setVisibility(View.GONE);
		} else {
			no_feedback_hint_tv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A list's bottom divider is shown only while that list is empty. Export needs a saved task
	 * with at least one device. The empty-state panel replaces both lists only when both are empty
	 * and the user may act. Example: 0 devices, 0 events and permission true show the no-data
	 * layout.
	 */
	public void updateListViews(boolean hasPermission) {

		if (mobileDeviceList.size() > 0) {
			monitorLayoutBottomDivider.setVisibility(View.GONE);
		} else {
			monitorLayoutBottomDivider.setVisibility(View.VISIBLE);
		}
		exportData.setVisibility(StrUtils.isBlank(data.getTaskCode()) || mobileDeviceList.size() <= 0 ? View.GONE : View.VISIBLE);
		if (feedBackEventList.size() > 0) {
			feedbackLayoutBottomDivider.setVisibility(View.GONE);
		} else {
			feedbackLayoutBottomDivider.setVisibility(View.VISIBLE);
		}
		if (mobileDeviceList.size() <= 0 && feedBackEventList.size() <= 0 && hasPermission) {
			patrolTaskNoData.setVisibility(View.VISIBLE);
			patrolHaseDataLayout.setVisibility(View.GONE);
		} else {
			patrolTaskNoData.setVisibility(View.GONE);
			patrolHaseDataLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		// Must run after handlerData, because it reads the task code to pick the unsaved or saved
		// layout.
		updateHasIdView();
		// One watcher serves both name fields; each keystroke updates the pending "taskName" and
		// the task object, so either field's text ends up in the next save.
		final TextWatcher taskNameWather = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				pauseRequestMap.put("taskName", s.toString());
				if (PatrolFragment.this.data != null)
					PatrolFragment.this.data.setTaskName(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		patrolTaskName.addTextChangedListener(taskNameWather);
		hasDataTaskNameTv.addTextChangedListener(taskNameWather);
		mobileDeviceRecyclerview.setLayoutManager(new FullyLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
		mobileDeviceAdapter = new MobileDeviceAdapter((BaseActivity) getActivity(), mobileDeviceList);
		mobileDeviceAdapter.setOnMobileOperateListener(new MobileDeviceAdapter.OnMobileOperateListener() {
			@Override
			public void onDeviceSwitchOrder(MobileDevice mobileDevice, int equipmentstate) {
				// Devices with equipment source 0 are ignored. For others, a message says remote
				// switching is not supported. The tag includes the device and the direction, so
				// repeated requests replace one message instead of stacking.
				if (mobileDevice == null || mobileDevice.getEquipmentSource() == 0) return;
				String equipmentId = mobileDevice.getEquipmentId();
				if (equipmentstate == 0) {
					addMessage(equipmentId + "&device_remote_off", "设备" + equipmentId + "暂不支持远程关闭，请在设备面板上关闭。如果已关闭，请忽略此提示。");
				} else {
					addMessage(equipmentId + "&device_remote_on", "设备" + equipmentId + "暂不支持远程开启，请在设备面板上开启。如果已开启，请忽略此提示。");
				}
			}

			@Override
			public void onChange(MobileDevice mobileDevice) {
				updateOfflineRemind(mobileDevice);
			}

			@Override
			public HashMap onValideRequestMap() {
				return getRequiredHashMap();
			}

			@Override
			public void onTaskUpdate(PatroTask patroTask) {
				updateData(patroTask);
			}
		});
		mobileDeviceRecyclerview.setAdapter(mobileDeviceAdapter);
		mobileDeviceRecyclerview.setNestedScrollingEnabled(false);
		// Rows of an unsaved task do nothing. For a saved task, pending edits are flushed first,
		// and the monitor screen opens whether the flush succeeds or fails, with the error shown
		// in the failure case.
		mobileDeviceAdapter.setOnItemClickListener((view, position) -> {
			if (this.data == null) return;
			if (StringUtils.isBlank(this.data.getTaskCode())) return;
			MobileDevice item = mobileDeviceAdapter.getItem(position);
			showLoadingView();
			getUpdataModifyObservable().subscribe(new ApiClient.SubscriberNetWorkWithString() {

				@Override
				public void onCompleted() {
					disMissLoadingView();
					IntentManager.startMobileMonitorActivity(getContext(), PatrolFragment.this.data, item, item.getQuipmentstate());

				}

				@Override
				public void onNext(Object o) {

				}

				@Override
				public void onErrorM(String msg, Throwable e) {
					disMissLoadingView();
					showMsg(msg);
					IntentManager.startMobileMonitorActivity(getContext(), PatrolFragment.this.data, item, item.getQuipmentstate());
				}
			});
		});
		feebackEventRecyclerview.setLayoutManager(new FullyLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
		feebackEventRecyclerview.setNestedScrollingEnabled(false);
		feedBackEventAdapter = new FeedBackEventAdapter(getContext(), feedBackEventList);
		feedBackEventAdapter.setOnItemClickListener(new BaseAdapterRecylerView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Executors of a task not yet at status "2" open the editor; everyone else gets
				// the read-only detail screen.
				FeedBackEvent item = feedBackEventAdapter.getItem(position);
				if (item.isExcutor() && !"2".equalsIgnoreCase(PatrolFragment.this.data.getStatus())) {
					IntentManager.startEditFeedBackEventActivity(getContext(), PatrolFragment.this.data, item);
				} else {
					IntentManager.startFeedBackEventDetailActivity(getContext(), item);
				}
			}
		});
		feebackEventRecyclerview.setAdapter(feedBackEventAdapter);
	}

	/**
	 * A timer runs only while the device's stateVal is "6" and monitorstate is "1"; any other
	 * state cancels and forgets it. A device already holding a live timer keeps it, so repeated
	 * calls never start a second one.
	 */
	private void updateOfflineRemind(MobileDevice mobileDevice) {
		final String equipmentId = mobileDevice.getEquipmentId();
		Subscriber subscriber = offlineRemindMap.get(equipmentId);
		if (!("6".equalsIgnoreCase(mobileDevice.getStateVal()) && "1".equalsIgnoreCase(mobileDevice.getMonitorstate()))) {
			if (subscriber != null && !subscriber.isUnsubscribed()) subscriber.unsubscribe();
			offlineRemindMap.remove(equipmentId);
		} else {
			if (subscriber == null || subscriber.isUnsubscribed()) {
				subscriber = new ApiClient.SubscriberNetWorkWithString() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onNext(Object o) {
						// Each tick, fired every getOfflineRemindConfig() seconds, rewrites the
						// same tagged message with the time since the device's last receive time.
						// The user sees one growing message per device.
						addMessage(equipmentId + "&" + EquipmentEvent.Msg.OFFLINE.getType(), "网络信号弱，便携式设备" + equipmentId + "已持续" + AppCommon.dateDiff(mobileDevice.getReceiveTime(), System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "未更新。信号恢复后，平台会及时完成数据补充，无需担心");
					}

					@Override
					public void onErrorM(String msg, Throwable e) {

					}
				};
				Observable.interval(PreferencesUtils.getOfflineRemindConfig(), TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
				offlineRemindMap.put(equipmentId, subscriber);
			}
		}
	}

	/**
	 * An unsaved task shows the name field and location pickers expanded. The district is
	 * prefilled from MyApplication.bdLocation and its city is stored as "provincename". A saved
	 * task collapses the pickers and shows the other name field.
	 */
	private void updateHasIdView() {
		if (TextUtils.isEmpty(data.getTaskCode())) {
			show_distrct_more_iv.setImageResource(R.drawable.show_distrct_more_up);
			distrctLocationLayout.setVisibility(View.VISIBLE);
			steetLocationLayout.setVisibility(View.VISIBLE);
			noDataTaskNameLayout.setVisibility(View.VISIBLE);
			hasDataTaskNameLayout.setVisibility(View.GONE);
			if (MyApplication.bdLocation != null) {
				String distrctStr = MyApplication.bdLocation.getDistrict();
				String cityStr = MyApplication.bdLocation.getCity();
				// One specific city and district pair is rewritten to a different district name
				// before prefilling.
				if ("济宁市".equalsIgnoreCase(cityStr) && "市中区".equalsIgnoreCase(distrctStr)) {//默认转化
					cityStr = "济宁市";
					distrctStr = "任城区";
				}
				patrolTaskLocation.setText(distrctStr);
				pauseRequestMap.put("provincename", cityStr);
			}
		} else {
			show_distrct_more_iv.setImageResource(R.drawable.show_distrct_more_down);
			distrctLocationLayout.setVisibility(View.GONE);
			steetLocationLayout.setVisibility(View.GONE);
			noDataTaskNameLayout.setVisibility(View.GONE);
			hasDataTaskNameLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Any failure to read the "entryData" argument, or its absence, leaves an empty EntryData. The
	 * task starts with only the code, and the rest comes from the server or from user input.
	 */
	private void handlerData() {
		try {
			entryData = (EntryData) getArguments().getSerializable("entryData");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (entryData == null) {
				entryData = new EntryData();
			}
		}
		data = new PatroTask();
		data.setTaskCode(entryData.taskCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_QR_CODE) {//扫码
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle == null) return;
				// The scanner reports result_type 1 for a decoded string, which is added as a
				// monitor, and 2 for a decode failure, which shows a toast.
				if (bundle.getInt("result_type") == 1) {
					String result = bundle.getString("result_string");
					addMonitor(result);
				} else if (bundle.getInt("result_type") == 2) {
					Toast.makeText(getContext(), "解析二维码失败", Toast.LENGTH_LONG).show();
				}
			}
		} else if (requestCode == REQUEST_SELECT_AREA) {
			if (resultCode == Activity.RESULT_OK) {
				Domain distrct = (Domain) data.getSerializableExtra("distrct");
				Domain steet = (Domain) data.getSerializableExtra("street");
				// A district is required; the street is optional and becomes empty text and a null
				// id.
				if (distrct == null) return;
				final String distrctStr = distrct == null ? null : distrct.getDomainName();
				final String steetStr = (steet == null || TextUtils.isEmpty(steet.getDomainName())) ? "" : steet.getDomainName();
				patrolTaskLocation.setText(distrctStr);
				patrolTaskLocation.invalidate();
				patrolTaskLocationSteet.setText(steetStr);
				patrolTaskLocationSteet.invalidate();
				// An explicit choice replaces the location-based "provincename". Ids go into the
				// request map, while names go onto the task for display and comparison.
				pauseRequestMap.remove("provincename");
				pauseRequestMap.put("cityname", distrct.getId());
				pauseRequestMap.put("disname", steet == null ? null : steet.getId());
				PatrolFragment.this.data.setCityName(distrct.getDomainName());
				PatrolFragment.this.data.setDisName(steet == null ? null : steet.getDomainName());
			}
		} else if (requestCode == REQUEST_EDIT_FEEDBACK) {
			if (resultCode == Activity.RESULT_OK) {
				PatroTask patroTask = null;
				try {
					patroTask = (PatroTask) data.getSerializableExtra("data");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A missing or unreadable task extra leaves the screen unchanged.
				if (patroTask == null) return;
				updateData(patroTask);
			}
		} else if (requestCode == REQUEST_SELECT_DEVICE) {
			if (resultCode == Activity.RESULT_OK) {
				MobileDevice mobileDevice = (MobileDevice) data.getSerializableExtra("data");
				if (mobileDevice != null) addMonitor(mobileDevice.getEquipmentId());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Adds one device by id. The server first checks the equipment source. A "false" status shows
	 * the server's message with Yes/Cancel, and Cancel completes without emitting, so nothing is
	 * added and the loading view closes through onCompleted. A saved task then calls add-monitor
	 * with its code plus pending edits, while an unsaved task only merges the returned device
	 * locally.
	 */
	private void addMonitor(final String monitorId) {
		if (StrUtils.isBlank(monitorId)) {
			return;
		}
		showLoadingView();
		HashMap map = new HashMap();
		map.put("monitorid", monitorId);
		flatResult(ApiClient.getApi().apiSurveyCheckEquipmentSource(map)).flatMap(new Func1<Map<String, String>, Observable<?>>() {
			@Override
			public Observable<?> call(Map<String, String> stringStringMap) {
				return Observable.create(new Observable.OnSubscribe<Object>() {
					@Override
					public void call(final Subscriber<? super Object> subscriber) {
						if (!"false".equalsIgnoreCase(stringStringMap.get("status"))) {
							subscriber.onNext(true);
							subscriber.onCompleted();
							return;
						}
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.blueDialog);
						alertDialogBuilder.setMessage(stringStringMap.get("message")).setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								subscriber.onNext(true);
								subscriber.onCompleted();
								dialog.dismiss();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								subscriber.onCompleted();
							}
						}).show();
					}
				});
			}
		}).flatMap(new Func1<Object, Observable<PatroTask>>() {
			@Override
			public Observable<PatroTask> call(Object o) {
				HashMap<String, Object> map = new HashMap<>();
				map.put("monitorIds", Arrays.asList(monitorId));
				final Observable<PatroTask> observable;
				if (!TextUtils.isEmpty(data.getTaskCode())) {
					map.put("taskCode", data.getTaskCode());
					map.putAll(getRequiredHashMap());
					// Clearing here empties only this local request map; pauseRequestMap keeps its
					// edits because they were copied in with putAll.
					observable = flatResult(ApiClient.getApi().apiSurveyAddMonitor(map)).doOnCompleted(() -> map.clear());
				} else {
					observable = flatResult(ApiClient.getApi().apiSurveyAddScanningMonitor(map)).map((mobileDevice) -> {
						List<MobileDevice> list = data.getJcsurveyMobileMonitorDTOS();
						if (list == null) {
							list = new ArrayList<>();
							data.setJcsurveyMobileMonitorDTOS(list);
						}
						if (mobileDevice != null) {
							// Equipment ids are compared case-insensitively, so scanning the same
							// device twice leaves the list unchanged.
							for (MobileDevice device : list) {
								if (device.getEquipmentId().equalsIgnoreCase(mobileDevice.getEquipmentId())) {
									return data;
								}
							}
							list.add(mobileDevice);
						}
						return data;
					});
				}
				return observable;
			}
		}).doOnNext(new Action1<PatroTask>() {
			@Override
			public void call(PatroTask patroTask) {
				updateData(patroTask);
			}
		}).subscribe(new ApiClient.SubscriberNetWorkWithString() {

			@Override
			public void onCompleted() {
				disMissLoadingView();
			}

			@Override
			public void onNext(Object o) {

			}

			@Override
			public void onErrorM(String msg, Throwable e) {
				disMissLoadingView();
				showMsg(msg);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Row polling stops first, then pending edits are flushed with no feedback to the user;
		// errors are ignored.
		stopMonitor();
		Observable observable = getUpdataModifyObservable();
		observable.subscribe(new ApiClient.SubscriberNetWorkWithString() {
			@Override
			public void onErrorM(String msg, Throwable e) {
			}

			@Override
			public void onCompleted() {

			}

			@Override
			public void onNext(Object o) {

			}
		});
	}

	/**
	 * Sends pending edits only for a saved task with a non-empty trimmed map. taskCode and domain
	 * id are added after the size check, so they alone never trigger a request. Example: a
	 * district that equals the task's removes "cityname", the map stays empty and the result is an
	 * empty observable. The map written to is pauseRequestMap itself.
	 */
	private Observable getUpdataModifyObservable() {
		Observable observable = null;
		try {
			HashMap<String, Object> map = getRequiredHashMap();
			if (!StringUtils.isBlank(data.getTaskCode()) && map.size() > 0) {
				map.put("taskCode", data.getTaskCode());
				if (!StrUtils.isBlank(UserManager.getInstance().getDomainId()))
					map.put("parentDomainId", UserManager.getInstance().getDomainId());
				observable = ApiUtils.flatResult(ApiClient.getApi().apiSurveyAddUpdateSurvey(map)).doOnCompleted(new Action0() {
					@Override
					public void call() {
						mapPushPatrol(PatrolFragment.this.data);
					}
				});
			} else {
				observable = Observable.empty();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return observable;
	}

	//参付map再覆盖
	private void mapPushPatrol(final PatroTask data) {
		// Copy the stored name onto the task before the buffer is dropped, so the task shows what
		// was saved.
		if (pauseRequestMap.containsKey("taskName")) {
			data.setTaskName((String) pauseRequestMap.get("taskName"));
		}
		pauseRequestMap.clear();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// adapterDestroy stops polling before clearing the device list, because stopMonitor loops
		// over the list size.
		adapterDestroy();
		feedBackEventList.clear();
		JpushUtils.deleteTags(getContext(), tagsSet);
		JpushUtils.unRegisteMessageListener(this);
		for (Integer sequence : sequences) {
			// Drop any pending tag operations started by this fragment.
			TagAliasOperatorHelper.getInstance().remove(sequence);
		}
		clearOfflineRemind();
	}

	/**
	 * Cancels every device timer and forgets them, so no tick reaches views that no longer exist.
	 */
	private void clearOfflineRemind() {
		Set<Map.Entry<String, Subscriber>> enties = offlineRemindMap.entrySet();
		for (Map.Entry<String, Subscriber> enty : enties) {
			enty.getValue().unsubscribe();
		}
		offlineRemindMap.clear();
	}

	private void adapterDestroy() {
		stopMonitor();
		mobileDeviceList.clear();
	}

	/**
	 * Visits the attached child views and tells each MobileDeviceHolder to stop loading; indices
	 * with no attached child are skipped.
	 */
	public void stopMonitor() {
		for (int i = 0; i < mobileDeviceList.size(); i++) {
			View childView = mobileDeviceRecyclerview.getChildAt(i);
			if (childView == null) continue;
			RecyclerView.ViewHolder viewHolder = mobileDeviceRecyclerview.getChildViewHolder(childView);
			if (viewHolder != null && viewHolder instanceof MobileDeviceAdapter.MobileDeviceHolder) {
				((MobileDeviceAdapter.MobileDeviceHolder) viewHolder).detachedFromWindow();
			}
		}
	}

	/**
	 * Counterpart of stopMonitor: restarts the row timers of attached device holders.
	 */
	public void startMonitor() {
		for (int i = 0; i < mobileDeviceList.size(); i++) {
			View childView = mobileDeviceRecyclerview.getChildAt(i);
			if (childView == null) continue;
			RecyclerView.ViewHolder viewHolder = mobileDeviceRecyclerview.getChildViewHolder(childView);
			if (viewHolder != null && viewHolder instanceof MobileDeviceAdapter.MobileDeviceHolder) {
				((MobileDeviceAdapter.MobileDeviceHolder) viewHolder).timerLoadData();
			}
		}
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments must be read before initViews, which reads data, and views must be bound
		// before either touches them.
		handlerData();
		View rootView = inflater.inflate(R.layout.fragment_patrol, container, false);
		ButterKnife.bind(this, rootView);
		initViews();
		return rootView;
	}

	@OnClick({R.id.scan_mobile_device_layout, R.id.scan_qr_iv})
	public void onScanMobileDeviceLayoutClicked() {
		try {
			// The district check runs before the permission request; a missing district shows its
			// message and no scanner opens.
			isValueFull();
			RxPermissions rxPermissions = new RxPermissions(PatrolFragment.this);
			rxPermissions.request(Manifest.permission.CAMERA).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
				@Override
				public void accept(Boolean aBoolean) throws Exception {
					if (aBoolean) {
						Intent intent = new Intent(getContext(), MyQrCaptureActivity.class);
						startActivityForResult(intent, REQUEST_QR_CODE);
					}
				}
			});
		} catch (ValueCheckException e) {
			showMsg(e.getMessage());
		}
	}

	@OnClick(R.id.patrol_task_location_district)
	public void onPatrolTaskLocationClicked() {
	}

	@OnClick(R.id.export_data)
	public void onExportDataClicked() {
		try {
			// Any failure to build or start the export intent is only printed.
			startActivity(IntentManager.gennerateSendEmailActivity(getContext(), data.getTaskCode()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * District and street rows share one picker; the result arrives as REQUEST_SELECT_AREA.
	 */
	@OnClick({R.id.location_changge_district_layout, R.id.patrol_task_location_district, R.id.steet_location_changge_layout, R.id.patrol_task_location_steet})
	public void onLocationChangeClicked() {
		Intent intent = new Intent(getContext(), DistrictSelectActivity.class);
		startActivityForResult(intent, REQUEST_SELECT_AREA);
	}

	@OnClick({R.id.feed_back_event_iv, R.id.scan_camera_layout})
	public void onFeedBackClicked() {
		try {
			// Pending name, district and street take precedence over the field texts, so the
			// feedback event carries the same values the next save will send.
			isValueFull();
			String taskName = patrolTaskName.getText().toString();
			String cityname = patrolTaskLocation.getText().toString();
			String disname = patrolTaskLocationSteet.getText().toString();
			HashMap<String, Object> requiredMap = getRequiredHashMap();
			FeedBackEvent feedBackEvent = new FeedBackEvent();
			feedBackEvent.setTaskCode(data.getTaskCode());
			feedBackEvent.setMonitorIds(data.getMonitorIds());
			feedBackEvent.setTaskName(requiredMap.containsKey("taskName") ? (String) requiredMap.get("taskName") : taskName);
			feedBackEvent.setSurveyCityname(requiredMap.containsKey("cityname") ? (String) requiredMap.get("cityname") : cityname);
			feedBackEvent.setSurveyDisname(requiredMap.containsKey("disname") ? (String) requiredMap.get("disname") : disname);
			selectMediaToFeedback(getContext(), feedBackEvent, data);
		} catch (ValueCheckException e) {
			showMsg(e.getMessage());
		}
	}

	@OnClick(R.id.complete_task_tv)
	public void onCompleteTaskClicked() {
		// The loading view is shown before any dialog, and each branch (success, cancel, failure)
		// dismisses it.
		showLoadingView();
		Observable.just(null).concatMapDelayError(new Func1<Object, Observable<PatroTask>>() {
			@Override
			public Observable<PatroTask> call(Object o) {
				// Status and devices are captured before the action runs, because the start and
				// complete chains change the task's status.
				final String status = PatrolFragment.this.data == null ? "" : PatrolFragment.this.data.getStatus();
				final List<MobileDevice> devices = PatrolFragment.this.data.getJcsurveyMobileMonitorDTOS();
				final HashMap<String, Object> requiredMap = getRequiredHashMap();
				return getTaskActionObservable(PatrolFragment.this.data, requiredMap, (BaseActivity) getActivity()).doOnCompleted(new Action0() {
					@Override
					public void call() {
						// On success the buffer is cleared, the task is redrawn and other screens
						// are told to refresh.
						requiredMap.clear();
						disMissLoadingView();
						updateData(PatrolFragment.this.data);
						BaseApplication.getEventBus().post(new UpdateProSpectEvent(getContext()));
					}
				}).doOnNext(new Action1<PatroTask>() {
					@Override
					public void call(PatroTask patroTask) {
						// Adopt the task returned by the action. After a start (prior status "0")
						// no prompt is needed; after completion, devices of an external source get
						// one message saying they must be switched off on their panels.
						PatrolFragment.this.data = patroTask;
						//开始任务，无需提示
						if ("0".equalsIgnoreCase(status)) return;
						if (devices == null) return;
						String deviceStr = getDeviceStr(devices);
						String messagePrompt = externalDeviceMessagePrompt(deviceStr);
						if (!StringUtils.isBlank(messagePrompt))
							addMessage(deviceStr + "&device_remote_off", messagePrompt);
					}
				}).doOnError(new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						throwable.printStackTrace();
						// A dialog cancel is silent; any other failure shows its message.
						if (throwable instanceof ApiUtils.RxRunTimeException && ((ApiUtils.RxRunTimeException) throwable).getCode() == PATROL_CANCLE_FINISH) {
						} else {
							showMsg(throwable.getMessage());
						}
					}
				});
			}
		}).concatMap(new Func1<PatroTask, Observable<PatroTask>>() {
			@Override
			public Observable<PatroTask> call(PatroTask patroTask) {
				// After a successful action the task is fetched again from the server.
				return getTaskObservable();
			}
		}).onErrorResumeNext(TextUtils.isEmpty(data.getTaskCode()) ? Observable.empty() : getTaskObservable()).subscribe(new ApiClient.SubscriberNetWorkWithString() {

			@Override
			public void onCompleted() {
				disMissLoadingView();
			}

			@Override
			public void onNext(Object o) {

			}

			@Override
			public void onErrorM(String msg, Throwable e) {
				disMissLoadingView();
				showMsg(msg);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@OnClick({R.id.show_distrct_tv, R.id.show_distrct_more_iv})
	public void onShowDistrctClicked() {
		// Toggles both location rows together and flips the arrow to match.
		int visibility = distrctLocationLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
		show_distrct_more_iv.setImageResource(visibility == View.VISIBLE ? R.drawable.show_distrct_more_up : R.drawable.show_distrct_more_down);
		distrctLocationLayout.setVisibility(visibility);
		steetLocationLayout.setVisibility(visibility);
	}

	/**
	 * Only the district text is required; the name and street are read but not checked. Returns
	 * true or throws with the message meant for the user.
	 */
	public boolean isValueFull() throws ValueCheckException {
		String taskName = patrolTaskName.getText().toString();
		String cityname = patrolTaskLocation.getText().toString();
		String disname = patrolTaskLocationSteet.getText().toString();
		if (TextUtils.isEmpty(cityname)) {
			throw new ValueCheckException("请选择任务区县");
		}
		return true;
	}

	/**
	 * Only an unsaved task prompts. Confirm saves the task with its scanned devices and leaves on
	 * success; Cancel leaves without saving. The dialog cannot be dismissed any other way. Returns
	 * whether the dialog was shown.
	 */
	public boolean promptSave() {
		boolean dialogShown = false;
		if (TextUtils.isEmpty(data.getTaskCode())) {
			AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.blueDialog).setMessage("是否保存？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, int which) {
					dialog.dismiss();
					showLoadingView();
					HashMap<String, Object> requiredMap = getRequiredHashMap();
					requiredMap.put("monitorIds", data.getMonitorIds());
					Observable<PatroTask> observable = getSaveTaskObservable(getContext(), data, requiredMap);
					observable.subscribe(new ApiClient.SubscriberNetWorkWithString<PatroTask>() {

						@Override
						public void onCompleted() {
							disMissLoadingView();
							showMsg("保存成功");
							getActivity().onBackPressed();
						}

						@Override
						public void onNext(PatroTask o) {
							data = o;
						}

						@Override
						public void onErrorM(String msg, Throwable e) {
							disMissLoadingView();
							showMsg(msg);
						}
					});

				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					getActivity().onBackPressed();
				}
			}).create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setCancelable(false);
			alertDialog.show();
			dialogShown = true;
		}
		return dialogShown;
	}

	@NonNull
	private HashMap<String, Object> getRequiredHashMap() {
		String cityname;
		if (pauseRequestMap.containsKey("cityname")) {
			cityname = (String) pauseRequestMap.get("cityname");
		} else {
			cityname = patrolTaskLocation.getText().toString();
		}
		if (!TextUtils.isEmpty(cityname) && !cityname.equalsIgnoreCase(data.getCityName())) {
			pauseRequestMap.put("cityname", cityname);
		} else {
			pauseRequestMap.remove("cityname");
		}
		String disname;
		if (pauseRequestMap.containsKey("disname")) {
			disname = (String) pauseRequestMap.get("disname");
		} else {
			disname = patrolTaskLocationSteet.getText().toString();
		}
		if (!TextUtils.isEmpty(disname) && !disname.equalsIgnoreCase(data.getDisName())) {
			pauseRequestMap.put("disname", disname);
		} else {
			pauseRequestMap.remove("disname");
		}
		return pauseRequestMap;
	}

	@Override
	public void onReceive(EquipmentEvent event) {
		if (event == null) return;
		if (event.getBundle() == null) return;
		Bundle bundle = event.getBundle();
		String extraJson = (String) bundle.getSerializable("cn.jpush.android.EXTRA");
		if (StringUtils.isBlank(extraJson)) return;
		String equipmentId = null;
		int type = 0;
		String message = null;
		String messageId = null;
		try {
			JSONObject jsonObject = JSONObject.parseObject(extraJson);
			String audience = jsonObject.getString("audience");
			equipmentId = jsonObject.getString("equipmentId");
			type = jsonObject.getIntValue("type");
			messageId = jsonObject.getString("messageId");
			message = jsonObject.getString("message");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A parse failure leaves the equipment id null, so the message is dropped here.
		if (StringUtils.isBlank(equipmentId)) return;
		boolean needNotify = false;
		for (int i = 0; i < mobileDeviceList.size(); i++) {
			MobileDevice mobileDevice = mobileDeviceList.get(i);
			if (mobileDevice == null) continue;
			if (mobileDevice.getEquipmentId().equalsIgnoreCase(equipmentId)) {
				if (JpushUtils.isNotifyShowView(type)) {
					addMessage(equipmentId + "&" + type, message);
					JpushUtils.setRead(messageId);
				}
				MobileDeviceAdapter.MobileDeviceHolder viewHolder = (MobileDeviceAdapter.MobileDeviceHolder) mobileDeviceRecyclerview.findViewHolderForAdapterPosition(i);
				if (viewHolder != null && !"2".equalsIgnoreCase(data.getStatus())) {
					viewHolder.refresh(i, true);
				}
				needNotify = true;
				break;
			}
		}
		// Messages for devices not on this task, other than the power-update type, are re-posted
		// as a local notification.
		if (!needNotify && EquipmentEvent.Msg.DIANLIANGGENGXIN.getType() != type)
			JpushUtils.sendLocalNotifiy(getContext(), bundle.getString("cn.jpush.android.TITLE"), bundle.getString("cn.jpush.android.MESSAGE"), 9999, 11111, extraJson);
	}

	/**
	 * Keeps at most one message view per tag: an existing view gets its text replaced, otherwise a
	 * new one is appended. Each view's delete button removes it.
	 */
	private void addMessage(String tag, String messageStr) {
		View messageNotifyView = null;
		for (int i = 0; i < messageLayout.getChildCount(); i++) {
			View childAt = messageLayout.getChildAt(i);
			Object childTag = childAt.getTag();
			if (childTag != null && childTag.equals(tag)) {
				messageNotifyView = childAt;
				break;
			}
		}
		if (messageNotifyView == null) {
			messageNotifyView = LayoutInflater.from(getContext()).inflate(R.layout.message_layout, messageLayout, false);
			messageLayout.addView(messageNotifyView);
		}

		TextView textView = messageNotifyView.findViewById(R.id.message_tv);
		final View finalView = messageNotifyView;
		View delete = messageNotifyView.findViewById(R.id.task_message_notify_delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messageLayout.removeView(finalView);
			}
		});
		textView.setText(messageStr);
		messageNotifyView.setTag(tag);
	}

	@OnClick(R.id.select_mobile)
	public void onSelectMobileClicked() {
		selectDevice();
	}

	@OnClick(R.id.select_device)
	public void onSelectDeviceClicked() {
		selectDevice();
	}

	/**
	 * Sends the current monitor ids to the chooser; the chosen device returns as
	 * REQUEST_SELECT_DEVICE.
	 */
	private void selectDevice() {
		Intent intent = new Intent(getContext(), SelectDeviceActivity.class);
		intent.putStringArrayListExtra("data", data.getMonitorIds());
		startActivityForResult(intent, REQUEST_SELECT_DEVICE);
	}

	/**
	 * Checked exception for user input checks; its message is shown to the user as is.
	 */
	static class ValueCheckException extends Exception {
		public ValueCheckException(String message) {
			super(message);
		}
	}

	/**
	 * Argument passed under "entryData". taskCode opens an existing task, and equipmentId pre-adds
	 * one device on the first load of a new task.
	 */
	public static class EntryData implements Serializable {
		public String taskCode;
		public String equipmentId;
	}
}
