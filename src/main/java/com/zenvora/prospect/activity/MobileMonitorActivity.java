/*
 * Runs the screen for one portable monitoring device within a patrol task. The task and device
 * come from the intent, and the device state is reloaded from the API. Each reload rebuilds the
 * top device panel, the start/stop button and the offline reminder. Map trajectory requests go
 * through a debounced PublishSubject pipeline that feeds TrackMapFragment. While monitoring is on,
 * a Handler message repeats the device reload and the map request after each map update finishes.
 * Push messages for this device add banner messages and trigger a reload; push messages for other
 * devices become local notifications.
 */
package com.zenvora.prospect.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.chen.library.activity.BaseActivity;
import com.chen.library.api.ApiUtils;
import com.chen.library.application.BaseApplication;
import com.chen.library.json.JsonUtils;
import com.trello.rxlifecycle.ActivityEvent;
import com.zenvora.prospect.R;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.LocationInfo;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.bean.PatroTask;
import com.zenvora.prospect.bean.Track;
import com.zenvora.prospect.database.AppDatabase;
import com.zenvora.prospect.event.EquipmentEvent;
import com.zenvora.prospect.event.MonitorDevicePageSelectEvent;
import com.zenvora.prospect.event.MonitorPollutionChangeEvent;
import com.zenvora.prospect.event.UpdatePatrolEvent;
import com.zenvora.prospect.fragment.BaseDeviceFragment;
import com.zenvora.prospect.fragment.MonitorFullDeviceFragment;
import com.zenvora.prospect.fragment.MonitorSimpleDeviceFragment;
import com.zenvora.prospect.fragment.TrackMapFragment;
import com.zenvora.prospect.jpush.JpushUtils;
import com.zenvora.prospect.manager.AppCommon;
import com.zenvora.prospect.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * 描述: 便携式监测界面
 */
public class MobileMonitorActivity extends BaseActivity implements JpushUtils.OnMessageListener {

    /**
     * What code of the polling message, so removeMessages can cancel a pending poll without
     * touching any other message on the handler.
     */
    private static final int WHAT_TIMER_LOADDATA = 61732;
    @BindView(R.id.fragment_map_container)
    FrameLayout fragmentMapContainer;
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @BindView(R.id.message_layout)
    LinearLayout messageLayout;
    @BindView(R.id.begin_monitor_tv)
    TextView beginMonitorTv;
    @BindView(R.id.feedback)
    LinearLayout feedback;
    @BindView(R.id.compete_task)
    TextView competeTask;
    @BindView(R.id.title_layout)
    View titleLayout;
    @BindView(R.id.monitor_up_indictor)
    ImageView monitorUpIndictor;

    /**
     * Each value pushed here asks the map pipeline built in initSubject for fresh trajectory data;
     * a null value means no extra request parameters.
     */
    private PublishSubject publishSubject;
    private TrackMapFragment mapFragment;
    private MonitorFullDeviceFragment fullDeviceFragment;
    private MonitorSimpleDeviceFragment simpleDeviceFragment;
    private BaseDeviceFragment currentTopFragment;

    /**
     * Chart pollutant sent to the map request as "val" and passed to the device fragments; it
     * stays "pm25" until a MonitorPollutionChangeEvent arrives.
     */
    private String pollutionType;
    private PatroTask patrolTask;
    /**
     * Latest device state from the last successful reload; it is null until the first reload
     * arrives, and updateData treats null as state "5".
     */
    private MobileDevice data;
    /**
     * Interval subscription that repeats the offline banner; at most one runs at a time, and
     * updateOfflineRemind starts or stops it.
     */
    private Subscriber offlineRemindSubscriber;

    /**
     * Equipment id taken from the "device" extra; it keys the API requests, the push filtering and
     * the banner tags.
     */
    private String deviceId;
    /**
     * Set after a successful start or stop, so that onDestroy posts an UpdatePatrolEvent for other
     * screens to refresh.
     */
    private boolean isRefreshLastView;
    /**
     * False until the first map request is built, which selects the Drag endpoint; every later
     * request uses the Chart endpoint.
     */
    private boolean isNotFirst = false;

    /**
     * Collects the push tag generated from deviceId in handlerData.
     */
    private HashSet<String> tagsSet = new HashSet<>();


    /**
     * 记录最后一次调用 resetMoveCenterTime 的时间
     */
    private long moveCenterTime;

    /**
     * Sets the default pollutant before any pollution-change event can replace it.
     */
    public MobileMonitorActivity() {
        this.pollutionType = "pm25";
    }

    /**
     * The map request is sent with null, so it carries only the default parameters.
     * updateMapFragment cancels any pending poll, and the map pipeline arms the poll again when it
     * finishes.
     */
    public void updatePollutionType(String pollution) {
        this.pollutionType = pollution;
        updateMapFragment(null);
        mapFragment.updateChartData(pollutionType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MonitorPollutionChangeEvent event) {
        // Null events and blank pollutant names are ignored, so the current type is kept.
        if (event == null || StringUtils.isBlank(event.getPollutionType())) {
            return;
        }
        updatePollutionType(event.getPollutionType());
    }

    public long getMoveCenterTime() {
        return moveCenterTime;
    }

    /**
     * The order matters: handlerData must fill deviceId and patrolTask before initViews builds the
     * map request pipeline and before initData sends the first device request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNotFirst = false;
        handlerData();
        // The Baidu map SDK is initialised before the layout and the map fragment are created.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_mobile_monitor);
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    /**
     * Reads the "task" and "device" extras. A missing device extra or a wrong extra type throws
     * here; the exception is caught and printed, which leaves deviceId null and skips the push
     * registration.
     */
    private void handlerData() {
        try {
            patrolTask = (PatroTask) getIntent().getSerializableExtra("task");
            MobileDevice mobileDevice = (MobileDevice) getIntent().getSerializableExtra("device");
            deviceId = mobileDevice.getEquipmentId();
            tagsSet.add(JpushUtils.gennerateEquipmentTag(deviceId));
            // Registers for push messages now; onResume registers again and onPause removes the
            // registration.
            JpushUtils.registeMessageListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Replaces a missing task with an empty PatroTask, so later getTaskCode and getStatus
        // calls have an object to work on.
        if (null == patrolTask) {
            patrolTask = new PatroTask();
        }
    }

    /**
     * Loads the device once while the loading view is shown. The data itself is stored and applied
     * by the doOnNext in getMobileDeviceObservable, which is why onNext here is empty. The loading
     * view is hidden on completion or on error.
     */
    private void initData() {
        showLoadingView();
        getMobileDeviceObservable().subscribe(new ApiClient.SubscriberNetWorkWithString<MobileDevice>() {
            @Override
            public void onCompleted() {
                disMissLoadingView();
            }

            @Override
            public void onNext(MobileDevice mobileDevice) {

            }

            @Override
            public void onErrorM(String errorMsg, Throwable e) {
                disMissLoadingView();
                showMsg(errorMsg);
            }
        });
    }

    /**
     * Cancels the pending poll first, so a timer tick cannot overlap this request. The request is
     * then debounced in initSubject. publishSubject must already exist, so this may only be called
     * after initViews.
     */
    public void updateMapFragment(MapRequestData requestData) {
        handler.removeMessages(WHAT_TIMER_LOADDATA);
        publishSubject.onNext(requestData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Arms polling only if a device is already loaded and monitoring ("1"); otherwise nothing
        // is scheduled here.
        timerLoadData();
        JpushUtils.registeMessageListener(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Clears every pending message, the poll included, so no reload runs while the screen is
        // paused.
        handler.removeCallbacksAndMessages(null);
        JpushUtils.unRegisteMessageListener(this);
    }

    /**
     * Removes any pending poll before scheduling the next one, so at most one poll message is
     * queued. The delay from getMobileMonitorTimeConfig is in milliseconds, the unit
     * sendEmptyMessageDelayed uses. For example, with data.getMonitorstate() "0" the old message
     * is removed and none is scheduled, and polling stops.
     */
    private void timerLoadData() {
        handler.removeMessages(WHAT_TIMER_LOADDATA);
        if (data != null && "1".equalsIgnoreCase(data.getMonitorstate())) {
            handler.sendEmptyMessageDelayed(WHAT_TIMER_LOADDATA, PreferencesUtils.getMobileMonitorTimeConfig());
        }
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the activity
     * and runs handleMessage on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_TIMER_LOADDATA:
                    // Reloads the device and ignores any error. The doOnNext in
                    // getMobileDeviceObservable still applies the result to the screen.
                    getMobileDeviceObservable().subscribe(new ApiClient.SubscriberNetWorkWithString<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onNext(Object o) {

                        }

                        @Override
                        public void onErrorM(String errorMsg, Throwable e) {

                        }
                    });
                    // Asks for new map data with the current pollutant. The next poll is not armed
                    // here; the map pipeline arms it through timerLoadData when its update
                    // completes or fails.
                    updatePollutionType(pollutionType);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Requests the device by deviceId and the task code, then unwraps the result through
     * flatResult. The doOnNext stores the device and refreshes the screen for every subscriber, so
     * each caller gets the UI update without handling onNext itself.
     */
    private Observable<MobileDevice> getMobileDeviceObservable() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("taskCode", patrolTask.getTaskCode());
        return flatResult(ApiClient.getApi().apiSurveyFindMobileSurvey(map))
                .doOnNext(new Action1<MobileDevice>() {
                    @Override
                    public void call(MobileDevice mobileDevice) {
                        data = mobileDevice;
                        updateData();
                    }
                });
    }

    /**
     * Also runs while data is null (the device failed to load): the button then reads "开始监测"
     * and stays disabled. It rebuilds the button state and replaces the click listener on every
     * refresh.
     */
    private void updateData() {
        // Lazily creates the top fragments; on the first call it shows the full fragment, and on
        // later calls it pushes the new data into the visible fragment.
        updateTopDevice();
        // The bottom action bar is shown only when PatrolFragment.hasPermission allows it for this
        // task.
        bottomLayout.setVisibility(PatrolFragment.hasPermission(patrolTask) ? View.VISIBLE : View.GONE);

        // A task status of "1" or "2" labels the task button "完成任务"; any other status, null
        // included, labels it "创建".
        if ("1".equalsIgnoreCase(patrolTask.getStatus())
                || "2".equalsIgnoreCase(patrolTask.getStatus())) {
            competeTask.setText("完成任务");
        } else {
            competeTask.setText("创建");
        }

        // A null monitorstate stands for a device that is not loaded. It takes the else branches
        // below, so the chart is shown and the button reads "开始监测".
        final String monitorstate = data == null ? null : data.getMonitorstate();
        if ("0".equalsIgnoreCase(monitorstate)) {
            mapFragment.hideChartView();
        } else {
            mapFragment.showChartView();
        }
        if ("1".equalsIgnoreCase(monitorstate)) {
            beginMonitorTv.setText("结束监测");
        } else {
            beginMonitorTv.setText("开始监测");
        }

        // finalStateVal is captured once here, so the click listener below acts on the state at
        // the time of this refresh. data itself is re-read when the click happens.
        final String finalStateVal;
        if (null == data) {
            finalStateVal = "5";
        } else {
            finalStateVal = data.getStateVal();
        }

        if ("1".equalsIgnoreCase(monitorstate)) {
            beginMonitorTv.setText("结束监测");
            // While monitoring, a non-executor sees the button dimmed. It still stays clickable
            // when the task status is "0". For example, with isExecutor false and status "0", the
            // alpha is 0.4 and the button is enabled.
            beginMonitorTv.setAlpha(data.isExecutor() ? 1.0f : 0.4f);
            beginMonitorTv.setEnabled("0".equalsIgnoreCase(patrolTask.getStatus()) || data.isExecutor());
        } else {
            beginMonitorTv.setText("开始监测");
            // "0" and "5" always disable the button, and the check stops there, so
            // data.isExecutor() is never reached when data is null. Example: stateVal "3", task
            // status "1" and isExecutor true give disable = false, so alpha is 1.0 and the button
            // is enabled.
            boolean beginMonitorTvDisable = "0".equalsIgnoreCase(finalStateVal)
                    || "5".equalsIgnoreCase(finalStateVal)
                    || (!"0".equalsIgnoreCase(patrolTask.getStatus()) && !data.isExecutor());
            beginMonitorTv.setAlpha(beginMonitorTvDisable ? 0.4f : 1.0f);
            beginMonitorTv.setEnabled(!beginMonitorTvDisable);
        }

        // The click decides by state. Monitoring "1" stops (0) after a confirmation. A stateVal of
        // "1", "2", "3" or "6" starts (2) after a confirmation. A stateVal of "4" asks to
        // force-take the device from data.getSurveyBy(). Any other value does nothing.
        beginMonitorTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equalsIgnoreCase(data.getMonitorstate())) {
                    startMonitor(data, 0, finalStateVal);
                } else if ("1".equalsIgnoreCase(finalStateVal)
                        || "2".equalsIgnoreCase(finalStateVal)
                        || "3".equalsIgnoreCase(finalStateVal)
                        || "6".equalsIgnoreCase(finalStateVal)) {
                    startMonitor(data, 2, finalStateVal);
                } else if ("4".equalsIgnoreCase(finalStateVal)) {
                    // The force-take dialog calls switchMonitor directly, so startMonitor's second
                    // confirmation is skipped. Because the dialog cannot be cancelled, only its
                    // two buttons close it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.blueDialog)
                            .setMessage("设备正在由" + data.getSurveyBy() + "使用中,确认强行结束并开始新的监测?")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    switchMonitor(data, 2, finalStateVal);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            }
        });
        // Run after every refresh, so the offline reminder starts or stops in step with the latest
        // device state.
        updateOfflineRemind(data == null ? null : data.getEquipmentId());
    }

    /**
     * The reminder runs only when stateVal is "6" and monitoring is "1". An existing live
     * subscription is kept rather than duplicated. In every other state the reminder is
     * unsubscribed and cleared.
     */
    private void updateOfflineRemind(final String equipmentId) {
        if (data != null && "6".equalsIgnoreCase(data.getStateVal())
                && "1".equalsIgnoreCase(data.getMonitorstate())) {
            if (null == offlineRemindSubscriber || offlineRemindSubscriber.isUnsubscribed()) {
                offlineRemindSubscriber = new ApiClient.SubscriberNetWorkWithString<Object>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(Object o) {
                        // The banner tag is the equipment id plus the OFFLINE type. Because
                        // addMessage reuses a banner with the same tag, each tick rewrites one
                        // banner with the new elapsed time. The time is measured from
                        // data.getReceiveTime(), which is read from the field at each tick and so
                        // comes from the latest reload.
                        addMessage(equipmentId + "&" + EquipmentEvent.Msg.OFFLINE.getType(),
                                "网络信号弱，便携式设备" + equipmentId + "已持续"
                                        + AppCommon.dateDiff(data.getReceiveTime(), System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
                                        + "未更新。信号恢复后，平台会及时完成数据补充，无需担心");
                    }

                    @Override
                    public void onErrorM(String errorMsg, Throwable e) {
                    }
                };

                // Emits after every getOfflineRemindConfig() seconds, so the first banner appears
                // only after one full interval. The banner is added on the main thread.
                Observable.interval(PreferencesUtils.getOfflineRemindConfig(),
                        TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(offlineRemindSubscriber);
            }
        } else {
            if (offlineRemindSubscriber != null && !offlineRemindSubscriber.isUnsubscribed()) {
                offlineRemindSubscriber.unsubscribe();
            }
            offlineRemindSubscriber = null;
        }
    }

    /**
     * Stops the reminder without checking the device state; onDestroy uses this.
     */
    private void clearOfflineRemind() {
        if (offlineRemindSubscriber != null) {
            offlineRemindSubscriber.unsubscribe();
        }
        offlineRemindSubscriber = null;
    }

    /**
     * The hidden fragment is not updated here. It receives the current data when switchFragment
     * shows it again.
     */
    private void updateTopDevice() {
        if (null == fullDeviceFragment) {
            fullDeviceFragment = new MonitorFullDeviceFragment();
        }

        if (null == simpleDeviceFragment) {
            simpleDeviceFragment = new MonitorSimpleDeviceFragment();
        }
        if (null == currentTopFragment) {
            switchFragment(fullDeviceFragment);
        } else {
            currentTopFragment.updateData(data, pollutionType);
        }
    }

    /**
     * Forwards the selected page to both fragments, so the full and simple views stay on the same
     * page; a null event means page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MonitorDevicePageSelectEvent event) {
        int position = 0;
        if (null != event) {
            position = event.getPosition();
        }
        if (null != fullDeviceFragment) {
            fullDeviceFragment.pageChange(position);
        }
        if (null != simpleDeviceFragment) {
            simpleDeviceFragment.pageChange(position);
        }
    }

    /**
     * quipmentstate 0 asks "确认结束监测？", and any other value asks "确认开始监测？". Only the confirm button
     * calls switchMonitor.
     */
    private void startMonitor(final MobileDevice item, final int quipmentstate, final String stateVal) {
        String messageText = quipmentstate == 0 ? "确认结束监测？" : "确认开始监测？";
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.blueDialog)
                .setMessage(messageText)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switchMonitor(item, quipmentstate, stateVal);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Shows the loading view around the switch and its device reload. A failure shows errorMsg.
     */
    private void switchMonitor(final MobileDevice item, final int quipmentstate, final String stateVal) {
        showLoadingView();
        getSwitchModelObservable(item, quipmentstate, stateVal).subscribe(new ApiClient.SubscriberNetWorkWithString<Object>() {
            @Override
            public void onCompleted() {
                disMissLoadingView();
            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onErrorM(String errorMsg, Throwable e) {
                disMissLoadingView();
                showMsg(errorMsg);
            }
        });
    }

    /**
     * Cancels polling while a switch is in progress. The timer is re-armed in the final
     * doOnTerminate, after the device has been reloaded or the switch has failed. quipmentstate 0
     * means stop and any other value means start.
     */
    private Observable<Object> getSwitchModelObservable(final MobileDevice item, final int quipmentstate, final String stateVal) {
        // taskCode is sent only when non-empty, so a device outside a task is switched by its id
        // alone.
        handler.removeMessages(WHAT_TIMER_LOADDATA);
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(patrolTask.getTaskCode())) {
            map.put("taskCode", patrolTask.getTaskCode());
        }
        map.put("quipmentstate", quipmentstate);
        map.put("id", item.getEquipmentId());

        // A reply slower than 30 s becomes a TimeoutException. The doOnError below turns it into
        // an error with a readable message that depends on the direction; other errors pass
        // through unchanged.
        return flatResult(ApiClient.getApi().apiSurveySwitchMonitor(map))
                .timeout(30, TimeUnit.SECONDS)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable instanceof TimeoutException) {
                            if (quipmentstate == 0) {
                                throw new ApiUtils.RxRunTimeException("操作失败，请稍后再试。");
                            } else {
                                throw new ApiUtils.RxRunTimeException("开始监测失败，请稍后再试。");
                            }
                        }
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {// 设备不支持远程开关时给出提示
                        // A device whose equipmentSource is not 0 gets a banner asking the user to
                        // switch it on the device panel. The banner tag ends in device_remote_off
                        // or device_remote_on, so a repeated request updates the same banner.
                        if (0 != item.getEquipmentSource()) {
                            if (item != null) {
                                if (0 == quipmentstate) {
                                    addMessage(item.getEquipmentId() + "&device_remote_off",
                                            "设备" + item.getEquipmentId() + "暂不支持远程关闭，请在设备面板上关闭。如果已关闭，请忽略此提示。");
                                } else {
                                    addMessage(item.getEquipmentId() + "&device_remote_on",
                                            "设备" + item.getEquipmentId() + "暂不支持远程开启，请在设备面板上开启。如果已开启，请忽略此提示。");
                                }
                            }
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Only a start warns, and only when stateVal was "1" or "2", the warm-up
                        // states for the gas sensor.
                        if (quipmentstate != 0) {
                            if ("1".equalsIgnoreCase(stateVal)
                                    || "2".equalsIgnoreCase(stateVal)) {
                                showMsg("气体传感器没有充分预热，监测数据可能存在较大误差。");
                            }
                        }
                        isRefreshLastView = true;
                    }
                })
                .concatMapDelayError(new Func1<Object, Observable<?>>() {
                    @Override
                    public Observable<?> call(Object o) {
                        // Each switch result is followed by a device reload, which refreshes the
                        // button and the panels through its doOnNext.
                        return getMobileDeviceObservable();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        timerLoadData();
                    }
                });

    }


    /**
     * Clears all handler messages and ends the map pipeline by completing its subject. If a start
     * or stop succeeded, it posts UpdatePatrolEvent so other screens reload the task. Finally it
     * stops the offline reminder.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (null != publishSubject) {
            publishSubject.onCompleted();
        }
        if (isRefreshLastView) {
            BaseApplication.getEventBus().post(new UpdatePatrolEvent());
        }
        clearOfflineRemind();
    }


    private void initViews() {
        mapFragment = new TrackMapFragment();
        // The map fragment receives the intent extras as its arguments, the same "task" and
        // "device" this activity reads.
        mapFragment.setArguments(getIntent().getExtras());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_map_container, mapFragment)
                .commit();
        initSubject();
    }

    /**
     * Records the current time in moveCenterTime, which getMoveCenterTime returns.
     */
    public void resetMoveCenterTime() {
        moveCenterTime = System.currentTimeMillis();
    }


    /**
     * The pipeline runs on a computation thread and is bound to DESTROY. The 100 ms debounce
     * merges bursts of requests: a zoom and a pollutant change 50 ms apart send only the later
     * one. switchMapDelayError then drops the older in-flight request when a newer one arrives.
     */
    @SuppressWarnings("unchecked")
    private void initSubject() {
        publishSubject = PublishSubject.create();
        publishSubject.observeOn(Schedulers.computation())
                .compose(this.<MapRequestData>bindUntilEvent(ActivityEvent.DESTROY))
                .debounce(100, TimeUnit.MILLISECONDS)
                .switchMapDelayError(new Func1<MapRequestData, Observable<Map<String, String>>>() {
                    @Override
                    public Observable<Map<String, String>> call(MapRequestData mapRequestData) {
                        // The base parameters are task code, device id, pollutant, zoom level and
                        // the map's filter set. Entries in mapRequestData.map are added after
                        // these and override any key they share.
                        HashMap<String, Object> requestData = new HashMap<>();
                        requestData.put("taskCode", patrolTask.getTaskCode());
                        requestData.put("id", deviceId);
                        requestData.put("val", pollutionType);
                        requestData.put("zoomlevel", mapFragment.getZoomLevel());
                        Set<String> typeSet = null;
                        if (null != mapFragment) {
                            typeSet = mapFragment.getFilterType();
                        }
                        if (typeSet != null) {
                            requestData.put("polluteLevels", typeSet);
                        }
                        requestData.put("zoomlevel", mapFragment.getZoomLevel());
                        // All locally stored LocationInfo rows are sent as surveyLocationDTOs; an
                        // empty table leaves the key out.
                        List<LocationInfo> all = AppDatabase.getInstance().userDao().getAll();
                        if (all != null && all.size() > 0) {
                            requestData.put("surveyLocationDTOs", all);
                        }

                        if (null != mapRequestData && null != mapRequestData.map) {
                            requestData.putAll(mapRequestData.map);
                        }

                        // The map's corner points are sent as "latitude,longitude" strings, for
                        // example "30.1,120.2"; a null corner leaves its key out.
                        LatLng leftTopLatLng = mapFragment.getLeftTopLatLng();
                        if (null != leftTopLatLng) {
                            requestData.put("leftlatlng", leftTopLatLng.latitude + "," + leftTopLatLng.longitude);
                        }
                        LatLng rightBottomLatLng = mapFragment.getRightBottomLatLng();
                        if (null != rightBottomLatLng) {
                            requestData.put("rightlatlng", rightBottomLatLng.latitude + "," + rightBottomLatLng.longitude);
                        }
                        Observable observable;
                        // The first request after onCreate uses the Drag endpoint and every later
                        // one uses Chart. The flag is set even if the request fails.
                        if (!isNotFirst) {
                            observable = ApiClient.getApi().apiSurveyFindMobileTrajectoryDrag(requestData);
                        } else {
                            observable = ApiClient.getApi().apiSurveyFindMobileTrajectoryChart(requestData);
                        }
                        isNotFirst = true;
                        // A failed request arms the poll again, so polling keeps going after
                        // network errors.
                        return flatResult(observable)
                                .doOnError(throwable -> timerLoadData());
                    }
                })
                .observeOn(Schedulers.computation())
                .switchMap(new Func1<Map<String, String>, Object>() {
                    @Override
                    public Object call(Map<String, String> map) {
                        // Parses the "mobiles" list and the nested "mobilesLine" lists as two
                        // parallel steps, then zips them into one map for the map fragment.
                        return Observable.zip(
                                Observable.just(map).observeOn(Schedulers.computation())
                                        .map(new Func1<Map<String, String>, List<Track>>() {
                                            @Override
                                            public List<Track> call(Map<String, String> stringStringMap) {
                                                return JsonUtils.fromJsonToList(stringStringMap.get("mobiles"), Track.class);
                                            }
                                        }),
                                Observable.just(map).observeOn(Schedulers.computation())
                                        .map(new Func1<Map<String, String>, List<List<Track>>>() {
                                            @Override
                                            public List<List<Track>> call(Map<String, String> stringStringMap) {
                                                return JSON.parseObject(stringStringMap.get("mobilesLine"),
                                                        new TypeReference<List<List<Track>>>() {
                                                        });
                                            }
                                        }),
                                new Func2<List<Track>, List<List<Track>>, HashMap<String, Object>>() {
                                    @Override
                                    public HashMap<String, Object> call(List<Track> tracks, List<List<Track>> lines) {
                                        HashMap<String, Object> resultMap = new HashMap<String, Object>();
                                        resultMap.put("mobiles", tracks);
                                        resultMap.put("mobilesLine", lines);
                                        return resultMap;
                                    }
                                }).switchMap(new Func1<HashMap<String, Object>, Observable<?>>() {
                                    @SuppressWarnings("unchecked")
                                    @Override
                                    public Observable<?> call(HashMap<String, Object> resultMap) {
                                        // When the map update completes or fails, timerLoadData
                                        // arms the next poll; this is how polling continues while
                                        // monitoring is "1".
                                        return (null == mapFragment
                                                ? Observable.empty() :
                                                mapFragment.getUpdateMapDataObservable((List<Track>) resultMap.get("mobiles"),
                                                        (List<List<Track>>) resultMap.get("mobilesLine"), pollutionType)
                                                        .observeOn(Schedulers.computation())
                                                        .compose(MobileMonitorActivity.this.<List<?>>bindUntilEvent(ActivityEvent.DESTROY)))
                                                .doOnError(new Action1<Throwable>() {
                                                    @Override
                                                    public void call(Throwable throwable) {
                                                        timerLoadData();
                                                    }
                                                })
                                                .doOnCompleted(new Action0() {
                                                    @Override
                                                    public void call() {
                                                        timerLoadData();
                                                    }
                                                });

                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiClient.RxSubscriber() {
                    @Override
                    public void onErrorM(String errorMsg, Throwable e) {
                        // An error that reaches here has ended the chain. Building a new subject
                        // replaces the field, so later updateMapFragment calls feed the new chain.
                        initSubject();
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
     * Takes the task from the event when it carries one, then refreshes the button, the labels and
     * the panels either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdatePatrolEvent event) {
        if (event != null && event.getPatroTask() != null) {
            patrolTask = event.getPatroTask();
        }
        updateData();
    }

    @OnClick(R.id.feedback)
    public void onFeedbackClicked() {
        // 选择媒体进行反馈
        PatrolFragment.selectMediaToFeedback(getContext(), patrolTask);
    }

    @OnClick(R.id.compete_task)
    public void onCompeteTaskClicked() {
        // just(null) only starts the chain. The task action then runs, the task status is copied
        // from the result, and the device is reloaded.
        Observable.just(null)
                .concatMapDelayError(new Func1<Object, Observable<PatroTask>>() {
                    @Override
                    public Observable<PatroTask> call(Object o) {
                        // The status and device list are read before the action runs, so the check
                        // below tests the status from before the change.
                        final String status = patrolTask == null ? "" : patrolTask.getStatus();
                        final List<MobileDevice> jcsurveyMobileMonitorDTOS = patrolTask.getJcsurveyMobileMonitorDTOS();
                        return PatrolFragment.getTaskActionObservable(patrolTask, null,
                                MobileMonitorActivity.this)
                                .doOnNext(new Action1<PatroTask>() {
                                    @Override
                                    public void call(PatroTask patroTask) {
                                        if (patrolTask != null && patroTask != null) {
                                            patrolTask.setStatus(patroTask.getStatus());
                                        }
                                        // Other screens get UpdatePatrolEvent and reload the task.
                                        BaseApplication.getEventBus().post(new UpdatePatrolEvent());
                                        // For a task whose earlier status was not "0", it shows
                                        // PatrolFragment's prompt for the external devices if
                                        // there is one. The prompt's tag ends in device_remote_off
                                        // and is built from the device string.
                                        if (!"0".equalsIgnoreCase(status)) {
                                            if (jcsurveyMobileMonitorDTOS != null) {
                                                final String deviceStr = PatrolFragment.getDeviceStr(jcsurveyMobileMonitorDTOS);
                                                String externalDeviceMessagePrompt = PatrolFragment.externalDeviceMessagePrompt(deviceStr);
                                                if (!StringUtils.isBlank(externalDeviceMessagePrompt)) {
                                                    addMessage(deviceStr + "&device_remote_off", externalDeviceMessagePrompt);
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                })
                .concatMap(new Func1<PatroTask, Observable<?>>() {
                    @Override
                    public Observable<?> call(PatroTask patroTask) {
                        // The device is reloaded after the action, so the button reflects the new
                        // task status.
                        return getMobileDeviceObservable();
                    }
                })
                .subscribe(new ApiClient.SubscriberNetWorkWithString<Object>() {
                    @Override
                    public void onCompleted() {
                        disMissLoadingView();
                    }

                    @Override
                    public void onNext(Object o) {
                    }

                    @Override
                    public void onErrorM(String errorMsg, Throwable e) {
                        disMissLoadingView();
                        // An error with code PATROL_CANCLE_FINISH is dropped without a message;
                        // every other error shows errorMsg.
                        if (e instanceof ApiUtils.RxRunTimeException) {
                            if (((ApiUtils.RxRunTimeException) e).getCode() == PatrolFragment.PATROL_CANCLE_FINISH) {
                                return;
                            }
                        }
                        showMsg(errorMsg);
                    }
                });
    }

    public PatroTask getTask() {
        return patrolTask;
    }

    public MobileDevice getDevice() {
        return data;
    }

    /**
     * The push extra is JSON with equipmentId, type, messageId and message. A parse failure leaves
     * equipmentId null, and the message is dropped. Messages for this device are handled here; all
     * others become local notifications.
     */
    @Override
    public void onReceive(EquipmentEvent event) {
        if (event == null || event.getBundle() == null) {
            return;
        }
        Bundle bundle = event.getBundle();
        String extra = (String) bundle.getSerializable("cn.jpush.android.EXTRA");
        if (StringUtils.isBlank(extra)) {
            return;
        }
        String equipmentId = null;
        int type = 0;
        String messageId = null;
        String message = null;
        try {
            JSONObject jsonObject = JSONObject.parseObject(extra);
            equipmentId = jsonObject.getString("equipmentId");
            type = jsonObject.getIntValue("type");
            messageId = jsonObject.getString("messageId");
            message = jsonObject.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isBlank(equipmentId)) {
            return;
        }
        boolean willNotifyHandler = false;
        // For this device, the message's type decides whether JpushUtils.isNotifyShowView allows a
        // banner. The banner is keyed deviceId&type, and then the message is marked read.
        if (deviceId.equalsIgnoreCase(equipmentId)) {
            if (JpushUtils.isNotifyShowView(type)) {
                addMessage(deviceId + "&" + type, message); // 添加到消息提醒
                JpushUtils.setRead(messageId); // 设置消息为已读状态
            }
            // Unless the task status is "2", the device is reloaded. A failed reload shows the
            // error and arms the poll again.
            if (!"2".equalsIgnoreCase(patrolTask.getStatus())) {
                getMobileDeviceObservable().subscribe(new ApiClient.SubscriberNetWorkWithString<MobileDevice>() {

                    @Override
                    public void onCompleted() {
                        disMissLoadingView();
                    }

                    @Override
                    public void onNext(MobileDevice mobileDevice) {

                    }

                    @Override
                    public void onErrorM(String errorMsg, Throwable e) {
                        showMsg(errorMsg);
                        timerLoadData();
                    }
                });
            }
            willNotifyHandler = true;
        }
        if (!willNotifyHandler) { //未处理的消息，发送本地通知
            // An unhandled message of type DIANLIANGGENGXIN is dropped; any other type is shown as
            // a local notification using the push's title and message.
            if (EquipmentEvent.Msg.DIANLIANGGENGXIN.getType() == type) {
                return;
            }
            JpushUtils.sendLocalNotifiy(getContext(), bundle.getString("cn.jpush.android.TITLE"), bundle.getString("cn.jpush.android.MESSAGE"),
                    9999, 11111, extra);
        }
    }


    /**
     * Keeps one banner per tag: a second call with "A&device_remote_on" rewrites the first
     * banner's text rather than adding a new one. Once its delete button removes a banner, the
     * next call with that tag inflates a fresh one.
     */
    public void addMessage(String tag, String message) {
        View layout = null;
        for (int i = 0; i < messageLayout.getChildCount(); i++) {
            View childAt = messageLayout.getChildAt(i);
            Object childTag = childAt.getTag();
            if (childTag != null && childTag.equals(tag)) {
                layout = childAt;
                break;
            }
        }
        if (layout == null) {
            layout = LayoutInflater.from(getContext()).inflate(R.layout.message_layout, messageLayout, false);
            messageLayout.addView(layout);
        }
        TextView tv = layout.findViewById(R.id.message_tv);
        View delete = layout.findViewById(R.id.task_message_notify_delete);
        final View finalLayout = layout;
        // The delete listener is replaced on every call and removes the view it belongs to.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageLayout.removeView(finalLayout);
            }
        });
        tv.setText(message);
        layout.setTag(tag);

    }

    /**
     * Toggles the top panel between full and simple. Collapsing to simple shows the down icon and
     * makes the map scale view visible; expanding hides the scale view.
     */
    @OnClick(R.id.monitor_up_indictor)
    public void onTopIndictorClicked() {
        boolean isFull = currentTopFragment == fullDeviceFragment;
        monitorUpIndictor.setImageResource(
                isFull ? R.drawable.monitor_down_indictor : R.drawable.monitor_up_indictor
        );
        switchFragment(isFull ? simpleDeviceFragment : fullDeviceFragment);
        if (null != mapFragment) {
            mapFragment.updateScaleView(isFull ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * The current data, task and pollutant are set as the fragment's arguments before it is shown.
     * A fragment not yet added is added to the container, hiding the current one. An already added
     * fragment is shown and gets the data through updateData.
     */
    private void switchFragment(BaseDeviceFragment fragment) {
        Bundle arg = new Bundle();
        arg.putSerializable("data", data);
        arg.putSerializable("task", patrolTask);
        arg.putSerializable("pollutionType", pollutionType);
        fragment.setArguments(arg);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        //添加显示
        if (!fragment.isAdded()) {
            if (null != currentTopFragment) {
                ft.hide(currentTopFragment);
            }
            ft.add(R.id.fragment_container_monitor_top_device, fragment)
                    .commit();
        } else {
            ft.hide(currentTopFragment)
                    .show(fragment)
                    .commit();
            fragment.updateData(data, pollutionType);
        }
        currentTopFragment = fragment;
    }


    /**
     * Extra parameters for one map request; map is merged into the request last, so its keys
     * override the defaults.
     */
    public static class MapRequestData {
        public int drageState;
        public HashMap map;
    }
}
