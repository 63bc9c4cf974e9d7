/*
 * Shows a task's mobile monitoring devices in a RecyclerView, one row per device. Each row has a
 * button to start or stop monitoring, a long-press menu to open details or delete, and a timer
 * that re-fetches the device while it is monitoring. The adapter holds the current PatroTask,
 * which updateData sets and switchMonitor replaces when it has to create the task first; binding
 * and every request read it. Row holders schedule a delayed handler message while their bound
 * device reports monitorstate "1", and the adapter's attach, detach, recycle and failed-recycle
 * callbacks restart or cancel that timer. Server results are written back into the shared list,
 * the row is notified, and the OnMobileOperateListener is told about data changes, switch orders
 * and task creation.
 */
package com.zenvora.prospect.adapter;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.chen.library.activity.BaseActivity;
import com.chen.library.adapter.BaseAdapterRecylerView;
import com.chen.library.api.ApiUtils;
import com.chen.library.api.Result;
import com.chen.library.application.BaseApplication;
import com.zenvora.prospect.R;
import com.zenvora.prospect.activity.PatrolFragment;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.bean.PatroTask;
import com.zenvora.prospect.event.UpdatePatrolListEvent;
import com.zenvora.prospect.manager.AppCommon;
import com.zenvora.prospect.manager.IntentManager;
import com.zenvora.prospect.utils.PolutionUtils;
import com.zenvora.prospect.utils.PreferencesUtils;
import com.zenvora.prospect.utils.StrUtils;
import com.zenvora.prospect.views.PatrolPollutionViewpager;
import com.zenvora.prospect.views.PollutionTextView;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class MobileDeviceAdapter extends BaseAdapterRecylerView<MobileDevice> {

    private final BaseActivity activity;
    /**
     * refresh calls onChange without a null check, so the listener must be set before a manual
     * refresh runs. switchMonitor and the switch completion accept a null listener.
     */
    OnMobileOperateListener onMobileOperateListener;
    /**
     * This field is null until updateData is called. The button click returns early on null, but
     * binding and refresh read it directly, so it must be set before rows are bound.
     */
    private PatroTask patroTask;

    public MobileDeviceAdapter(BaseActivity activity, List<MobileDevice> list) {
        super(activity, list);
        this.activity = activity;
    }

    public void setOnMobileOperateListener(OnMobileOperateListener onMobileOperateListener) {
        this.onMobileOperateListener = onMobileOperateListener;
    }

    /**
     * Leaving the screen removes every pending message on the row's handler, which stops its
     * polling.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof MobileDeviceHolder) {
            ((MobileDeviceHolder) holder).detachedFromWindow();
        }
    }

    /**
     * Reattachment restarts polling. timerLoadData schedules a poll only when the bound device is
     * monitoring, so stopped devices stay idle.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof MobileDeviceHolder) {
            ((MobileDeviceHolder) holder).timerLoadData();
        }

    }

    /**
     * A recycled holder will be bound to another position, so polls pending for the old position
     * are dropped here.
     */
    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof MobileDeviceHolder) {
            ((MobileDeviceHolder) holder).detachedFromWindow();
        }
    }

    /**
     * The timer is cleared even when the view cannot be recycled, and the decision itself is left
     * to the base class.
     */
    @Override
    public boolean onFailedToRecycleView(@NonNull BaseViewHolder holder) {
        if (holder instanceof MobileDeviceHolder) {
            ((MobileDeviceHolder) holder).detachedFromWindow();
        }
        return super.onFailedToRecycleView(holder);
    }

    /**
     * Every view type gets the same device row holder.
     */
    @Override
    protected BaseViewHolder onCreateViewHolderM(ViewGroup parent, int viewType) {
        return new MobileDeviceHolder(parent);
    }

    /**
     * This only stores the task and does not notify. Rows already on screen keep their old
     * rendering until they are rebound.
     */
    public void updateData(PatroTask patroTask) {

        this.patroTask = patroTask;
    }

    /**
     * Binds one device row and owns that row's polling handler. The poll, the pager long-press and
     * the button click read the position from itemView's Integer tag, so that tag must hold the
     * row's current adapter position.
     */
    public class MobileDeviceHolder extends BaseAdapterRecylerView.BaseViewHolder<MobileDevice> {

        /**
         * The what code of the poll message. removeMessages with this code cancels only the poll
         * and leaves other messages on the handler.
         */
        private static final int WHAT_TIMER_LOADDATA = 3875;
        @BindView(R.id.begin_monitor_tv)
        TextView beginMonitorTv;
        @BindView(R.id.device_num)
        TextView deviceNum;
        @BindView(R.id.battery_tv)
        ImageView batteryTv;
        @BindView(R.id.use_advice)
        TextView useAdvice;
        @BindView(R.id.run_time_tv)
        TextView runTimeTv;
        @BindView(R.id.battery_layout)
        LinearLayout batteryLayout;
        @BindView(R.id.device_num_complete)
        TextView deviceNumComplete;
        @BindView(R.id.aqi_index)
        PollutionTextView aqiIndex;
        @BindView(R.id.aqi_value)
        TextView aqiValue;
        @BindView(R.id.aqi_value_2)
        TextView aqiValue2;
        @BindView(R.id.pollution_viewpager)
        PatrolPollutionViewpager pollutionViewpager;
        @BindView(R.id.viewpager_indicator)
        ViewGroup viewpagerIndicator;


        /**
         * The device last bound to this row. timerLoadData checks its monitorstate to decide
         * whether polling continues.
         */
        private MobileDevice data;
        /**
         * new Handler() binds to the looper of the thread that builds the holder, which is the UI
         * thread for adapter callbacks, so the poll starts on the main thread.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case WHAT_TIMER_LOADDATA:
                        // Each poll fetches the device at the row's current tag position. The
                        // observable reschedules the next poll itself on completion or error, so
                        // this subscriber only hides the loading view and shows errors.
                        getMobileDeviceTimerObservable((Integer) itemView.getTag())
                                .subscribe(new ApiClient.SubscriberNetWorkWithString<Object>() {
                                    @Override
                                    public void onCompleted() {
                                        disMissLoadingView();
                                    }

                                    @Override
                                    public void onNext(Object o) {

                                    }

                                    @Override
                                    public void onErrorM(String msg, Throwable e) {
                                        ToastUtils.showShort(msg);
                                        disMissLoadingView();
                                    }
                                });

                        break;


                }
            }
        };

        public MobileDeviceHolder(ViewGroup parent) {
            super(parent, R.layout.item_mobile_device);
            // Binding must happen before the listeners below, because they use beginMonitorTv.
            ButterKnife.bind(this, itemView);
            setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public boolean onLongClick(View view, int position) {
                    return longClick(view, position);
                }
            });
            beginMonitorTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null task also makes the click do nothing, so no request is sent before
                    // updateData.
                    if (patroTask == null || "2".equalsIgnoreCase(patroTask.getStatus())) return; // 任务已结束，不能再操作
                    // The tag was copied from itemView in onBindViewHolder, so it is this row's
                    // position in the list.
                    Integer tag = (Integer) v.getTag();
                    MobileDevice mobileDevice = getItem(tag);
                    String stateVal = mobileDevice.getStateVal();
                    // A device that is monitoring always gets a stop request (0), whatever its
                    // stateVal. The start branches pass 2 as the target state.
                    if ("1".equalsIgnoreCase(mobileDevice.getMonitorstate())) { // 设备正在执行监测，可点击结束监测
                        confirmSwitchMonitor(tag, 0,stateVal);
                    } else if ("1".equalsIgnoreCase(stateVal) || "2".equalsIgnoreCase(stateVal)
                            || "3".equalsIgnoreCase(stateVal) || "6".equalsIgnoreCase(stateVal)) { // 可点击开始监测
                        confirmSwitchMonitor(tag, 2,stateVal);
                    } else if ("4".equalsIgnoreCase(stateVal)) { // 设备正在被别人使用

                        // The confirm button calls switchMonitor directly, so a forced start asks
                        // only once. Any stateVal not handled above makes the click do nothing.
                        AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.blueDialog)
                                .setMessage("设备正在由" + mobileDevice.getSurveyBy() + "使用中,确认强行结束并开始新的监测?")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        switchMonitor(tag, 2,stateVal);

                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }


                }
            });
        }

        /**
         * 弹出操作框
         */
        private boolean longClick(View view, final int position) {
            // The device is taken from the position passed by the long-press, not from the bound
            // data field.
            final MobileDevice mobileDevice = getItem(position);

            View contentView = LayoutInflater.from(getContext()).
                    inflate(R.layout.pop_myprospect_mobile_feedback_press, null, false);
            // The popup has the row's own width and height and is focusable, so together with
            // setOutsideTouchable a touch elsewhere dismisses it.
            final PopupWindow window = new PopupWindow(contentView, view.getWidth(), view.getHeight(), true);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));// 去掉系统默认自带的背景
            window.setOutsideTouchable(true);
            window.setTouchable(true);
            // A y offset of minus the row height places the popup over the row instead of below
            // it.
            window.showAsDropDown(view, 0, -view.getHeight());// 设置相对view的位置
            View delete = null;

            // The un_collect entry of this shared layout is never offered for devices.
            contentView.findViewById(R.id.un_collect).setVisibility(View.GONE);
            contentView.findViewById(R.id.read).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                    // Opening the monitor screen is wrapped, so an exception there only prints a
                    // stack trace instead of ending the click.
                    try {
                        IntentManager.startMobileMonitorActivity(getContext(), patroTask,
                                mobileDevice, mobileDevice.getQuipmentstate());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            delete = contentView.findViewById(R.id.delete);
            // Delete is shown only when a device exists, the user is its executor or the task
            // status is "0", and the task status is not "2". Example: with status "0" a
            // non-executor still sees delete, while status "2" hides it for everyone.
            if (mobileDevice == null || !(mobileDevice.isExecutor() || "0".equalsIgnoreCase(patroTask.getStatus()))
                    || "2".equalsIgnoreCase(patroTask.getStatus())) {
                delete.setVisibility(View.GONE);
            } else {
                delete.setVisibility(View.VISIBLE);
            }
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                    // A device that is still monitoring needs a confirmation before deletion. Any
                    // other device is deleted at once.
                    if ("1".equalsIgnoreCase(mobileDevice.getMonitorstate())) {
                        AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.blueDialog)
                                .setMessage("监测尚未结束,确认删除吗?")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        delete();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } else {
                        delete();
                    }

                }

                // Deletes by the device record id, not by equipmentId. On success it removes the
                // entry at the position captured when the long-press opened the menu.
                private void delete() {
                    activity.showLoadingView();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("id", mobileDevice.getId());
                    activity.flatResult(ApiClient.getApi().apiSurveyDeleteMonitor(map))
                            .subscribe(new ApiClient.SubscriberNetWorkWithString<Object>() {

                                @Override
                                public void onCompleted() {
                                    disMissLoadingView();
                                    activity.showMsg("删除成功");
                                    // This holder's polling is stopped first, so no pending poll
                                    // writes a server copy back into the list at that position.
                                    detachedFromWindow();
                                    list.remove(position);
                                    // A full data-set notification is used because every later
                                    // row's position shifts by one.
                                    notifyDataSetChanged();
                                    // Announces the change on the application event bus after the
                                    // local list has been updated.
                                    BaseApplication.getEventBus().post(new UpdatePatrolListEvent());
                                }

                                @Override
                                public void onNext(Object o) {

                                }

                                @Override
                                public void onErrorM(String msg, Throwable e) {
                                    disMissLoadingView();
                                    activity.showMsg(msg);
                                }
                            });
                }
            });
            // Returning false leaves the long-press unconsumed for whatever the base holder does
            // after this listener.
            return false;
        }

        /**
         * 切换监测状态
         */
        private void confirmSwitchMonitor(final int position, final int quipmentstate,final String stateVal) {
            // quipmentstate 0 means stop and any other value means start, and this picks the
            // prompt. Confirming runs switchMonitor with the same three arguments.
            String message = quipmentstate == 0 ? "确认结束监测？" : "确认开始监测？";
            AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.blueDialog)
                    .setMessage(message)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            switchMonitor(position, quipmentstate,stateVal);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            // The dialog cannot be dismissed by back or an outside touch, so the user must choose
            // one of the buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        /**
         * Re-fetches one device now. With isAutomatic the survey endpoint is used and its result
         * replaces the list entry. Otherwise the data endpoint is used and five status fields are
         * copied into the existing item, keeping its other fields.
         */
        public void refresh(final Integer position, final boolean isAutomatic) {
            MobileDevice item = getItem(position);
            // With no item or no task code there is nothing to query, so only the loading view is
            // hidden and the timer is left as it was.
            if (item == null || TextUtils.isEmpty(patroTask.getTaskCode())) {
                disMissLoadingView();
                return;
            }

            // The pending poll is cancelled so it does not race this request. It is rescheduled
            // only after a successful completion, so after an error polling stays off until the
            // next attach or refresh.
            handler.removeMessages(WHAT_TIMER_LOADDATA);
            HashMap<String,Object> map = new HashMap<>();
            map.put("taskCode",patroTask.getTaskCode());
            map.put("deviceId",item.getEquipmentId());
            Observable<Result<MobileDevice>> mobileDeviceObservable = isAutomatic ? ApiClient.getApi().apiSurveyFindMobileSurvey(map) :
                    ApiClient.getApi().apiSurveyFindMobileData(map);

            activity.flatResult(mobileDeviceObservable)
                    .doOnNext(new Action1<MobileDevice>() {
                        @Override
                        public void call(MobileDevice mobileDevice) {
                            // A null result leaves the row unchanged and does not call the
                            // listener.
                            if(mobileDevice == null)return;

                            if(isAutomatic){
                                list.set(position,mobileDevice);


                            }else{
                                if(item != null){
                                    item.setMonitorstate(mobileDevice.getMonitorstate());
                                    item.setQuipmentstate(mobileDevice.getQuipmentstate());
                                    item.setVoltage(mobileDevice.getVoltage());
                                    item.setStateVal(mobileDevice.getStateVal());
                                    item.setStateValData(mobileDevice.getStateValData());
                                }
                            }

                            // Runs on every non-null result, whichever endpoint was used, so the
                            // row redraws from the updated list entry.
                            notifyItemChanged(position);
                            onMobileOperateListener.onChange(mobileDevice);
                        }
                    }).doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            // This runs before the subscriber's onCompleted, so the next poll is
                            // queued before the loading view is hidden.
                            timerLoadData();
                        }
                    }).
                    subscribe(new ApiClient.SubscriberNetWorkWithString<MobileDevice>() {

                        @Override
                        public void onCompleted() {
                            disMissLoadingView();
                        }

                        @Override
                        public void onNext(MobileDevice mobileDevice) {

                        }

                        @Override
                        public void onErrorM(String msg, Throwable e) {
                            disMissLoadingView();
                            activity.showMsg(msg);
                        }
                    });

        }

        /**
         * Builds one poll request for the device at a position. With no device or no task it
         * returns an empty observable, which completes without reaching the hooks below, so no
         * next poll is scheduled.
         */
        private Observable<MobileDevice> getMobileDeviceTimerObservable(final Integer position) {
            HashMap<String, Object> map = new HashMap<>();
            MobileDevice mobileDevice = getItem(position);
            if (mobileDevice == null || patroTask == null) {
                return Observable.empty();
            }
            map.put("taskCode", patroTask.getTaskCode());
            map.put("deviceId", mobileDevice.getEquipmentId());
            // Rescheduling on both completion and error keeps polling going through failed
            // requests, for as long as the bound device is monitoring.
            return activity.flatResult(ApiClient.getApi().apiSurveyFindMobileSurvey(map))
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            timerLoadData();
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            timerLoadData();
                        }
                    })
                    .doOnNext(new Action1<MobileDevice>() {
                        @Override
                        public void call(MobileDevice mobileDevice) {
                            // The server copy replaces the list entry. The try keeps a bad
                            // position or a missing listener from failing the stream.
                            try {
                                list.set(position, mobileDevice);
                                onMobileOperateListener.onChange(mobileDevice);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Notifying outside the try still redraws the row when the list write
                            // or the listener call threw.
                            notifyItemChanged(position);
                        }
                    });
        }

        /**
         * If the task has no code yet it is created first. The new task then replaces the
         * adapter's task and is reported to the listener, and only after that is the switch
         * request sent.
         */
        private void switchMonitor(final int position, final int quipmentstate,final String stateVal) {
            showLoadingView();

            Observable<PatroTask> getTaskObservable;
            if (StringUtils.isBlank(patroTask.getTaskCode())) {
                HashMap map;
                // Without a listener, the task-creation request gets an empty parameter map.
                if (onMobileOperateListener == null) {
                    map = new HashMap<String, Object>();
                } else {
                    map = onMobileOperateListener.onValideRequestMap();
                }

                getTaskObservable = PatrolFragment.getCreateTaskObservable(patroTask,
                        false, map, activity)
                        .doOnNext(patroTask -> {
                            MobileDeviceAdapter.this.patroTask = patroTask;
                            if (onMobileOperateListener != null) {
                                onMobileOperateListener.onTaskUpdate(patroTask);
                            }
                        });
            } else {
                // A task that already has a code is used as it is, with no extra request.
                getTaskObservable = Observable.just(patroTask);
            }

            // concatMap waits for task creation to emit before building the switch request, so
            // getSwitchModelObservable reads the updated task code from the adapter field.
            getTaskObservable.concatMap(new Func1<PatroTask, Observable<Object>>() {
                @Override
                public Observable<Object> call(PatroTask patroTask) {
                    return getSwitchModelObservable(position, quipmentstate,stateVal);
                }
            }).subscribe(new ApiClient.SubscriberNetWorkWithString<Object>() {

                @Override
                public void onCompleted() {
                    disMissLoadingView();
                }

                @Override
                public void onNext(Object object) {

                }

                @Override
                public void onErrorM(String msg, Throwable e) {
                    disMissLoadingView();
                    activity.showMsg(msg);
                }
            });
        }

        /**
         * Sends the stop (0) or start order. taskCode is added only when present. After success it
         * refreshes the device once, and that refresh restarts polling; a failure restarts it at
         * once.
         */
        private Observable<Object> getSwitchModelObservable(int position, final int quipmentstate, final String stateVal) {
            // The timer is paused so a poll does not race the switch. The follow-up refresh, or the
            // failure, reschedules it.
            handler.removeMessages(WHAT_TIMER_LOADDATA);
            final MobileDevice mobileDevice = getItem(position);
            HashMap<String, Object> map = new HashMap<>();
            // This code path is also reached from switchMonitor after task creation, so the field
            // holds the newly created task here.
            if (patroTask != null && !StringUtils.isBlank(patroTask.getTaskCode())) {
                map.put("taskCode", patroTask.getTaskCode());
            }
            map.put("quipmentstate", quipmentstate);
            // The switch identifies the device by equipmentId, while delete uses the record id.
            map.put("id", mobileDevice.getEquipmentId());
            // The request waits at most 30 seconds. On a timeout, doOnError throws an
            // RxRunTimeException whose message depends on the direction: stop orders get a general
            // failure text, start orders a start-specific one.
            return activity.flatResult(ApiClient.getApi().apiSurveySwitchMonitor(map))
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
                        public void call() {
                            // The listener hears of the order once the request succeeds, before
                            // the switch to the main thread below.
                            if (onMobileOperateListener != null) {
                                onMobileOperateListener.onDeviceSwitchOrder(mobileDevice, quipmentstate);
                            }
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            // Starting a device whose stateVal is "1" or "2" shows a warning that
                            // the gas sensor is not fully warmed up and readings may be off. Stop
                            // orders and other states show nothing.
                            if (quipmentstate != 0 && ("1".equalsIgnoreCase(stateVal) || "2".equalsIgnoreCase(stateVal)))
                                activity.showMsg("气体传感器没有充分预热，监测数据可能存在较大误差。");
                        }
                    }).concatMapDelayError(new Func1<Object, Observable<?>>() {
                        @Override
                        public Observable<?> call(Object o) {
                            // The follow-up poll loads the switched device into the list and
                            // restarts the timer through its own completion hook.
                            return getMobileDeviceTimerObservable(position);
                        }

                    }).doOnError(throwable -> timerLoadData());
        }

        @Override
        public void onBindViewHolder(MobileDevice data) {
            // The device is kept so timerLoadData can check its monitorstate. For a task with
            // status "2" the advice, battery and button views are hidden.
            this.data = data;
            // The null-data defaults keep most of the method from reading data: no accumulated
            // time, an empty id, stateVal "5" and voltage 0.
            String accumulativeTime = data == null ? null : data.getAccumulativeTime();
            String equipmentId = data == null ? "" : data.getEquipmentId();
            if ("2".equalsIgnoreCase(patroTask.getStatus())) {
                useAdvice.setVisibility(View.GONE);
                batteryLayout.setVisibility(View.GONE);
                beginMonitorTv.setVisibility(View.GONE);
            } else {
                useAdvice.setVisibility(View.VISIBLE);
                batteryLayout.setVisibility(View.VISIBLE);
                beginMonitorTv.setVisibility(View.VISIBLE);
            }
            // A blank accumulated time shows the not-started text. Otherwise the prefix depends on
            // whether monitoring is running ("1") or finished.
            runTimeTv.setText(StrUtils.isBlank(accumulativeTime) ? "移动监测未开始" : new StringBuilder()
                    .append("1".equalsIgnoreCase(data.getMonitorstate())?"已监测":"共监测")
                    .append( accumulativeTime ).toString());

            String stateVal = data == null ? "5" : data.getStateVal();
            // The button is disabled for stateVal "0" or "5", or when the user is not the
            // executor. A null device defaults to "5", so isExecutor is never called on it.
            boolean disabled = "0".equalsIgnoreCase(stateVal) || "5".equalsIgnoreCase(stateVal) ||
                    !data.isExecutor();
            beginMonitorTv.setBackgroundResource(disabled ? R.drawable.mobile_device_begin_monitor_disable :
                    R.drawable.mobile_device_begin_monitor_enable);
            beginMonitorTv.setEnabled(!disabled);
            if (data != null && "1".equalsIgnoreCase(data.getMonitorstate())) {
                beginMonitorTv.setText("结束监测"); // 设备执行监测，修改结束监测名称
            } else {
                beginMonitorTv.setText("开始监测");  // 设备停止监测，修改开始监测名称
            }
            // A missing device gives voltage 0, and AppCommon maps the voltage to a battery icon.
            int voltage = data == null ? 0 : data.getVoltage();
            int drawable = AppCommon.getBatteryDrawable(voltage);
            batteryTv.setImageResource(drawable);
            useAdvice.setText(data == null ? null : data.getStateValData());

            // The time range is shown only when there is accumulated time.
            deviceNumComplete.setVisibility(StrUtils.isBlank(accumulativeTime) ? View.GONE : View.VISIBLE);
            // Shows start to end, with a "now" marker when no end time is set. An empty start time
            // shows nothing.
            deviceNumComplete.setText(data == null ? null : TextUtils.isEmpty(data.getStartTime()) ? "" :
                    data.getStartTime() + "至" + (TextUtils.isEmpty(data.getEndTime()) ? "今" :data.getEndTime()));

            aqiValue2.setText(data == null || StringUtils.isBlank(data.getAqi()) ? "--" : data.getAqi());
            // aqi stays 0 when the value is missing or not an integer, since Integer.valueOf on
            // null also throws NumberFormatException. The value 0 selects the grey colour below.
            int aqi = 0;
            try {
                aqi = Integer.valueOf(data == null ? null : data.getAqi());
            } catch (NumberFormatException e) {
                Log.e(MobileDeviceAdapter.class.getName(), "AQI解析失败");
            }
            aqiValue.setText(data == null || StringUtils.isBlank(data.getAqiLevelValue()) ?
                    "--" : data.getAqiLevelValue());
            // An aqi of zero or less is grey. Any other value is mapped to a colour resource by
            // PolutionUtils.
            aqiValue2.setTextColor(aqi <= 0 ? MobleDeviceCommon.greyColor : getContext().getResources()
                    .getColor(PolutionUtils.getPolutionBkgColor(0, 0, aqi)));
            deviceNum.setText(equipmentId);
            // A new pager adapter is created on every bind, so the pages always reflect the
            // current device and task.
            final DynamicPollutionPatrolPagerAdapter adapter =
                    new DynamicPollutionPatrolPagerAdapter(getContext(), patroTask, data);
            pollutionViewpager.setAdapter(adapter);
            // Long-pressing the pager opens the same menu as the row, using the row's tag
            // position.
            pollutionViewpager.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return longClick(v, (Integer) itemView.getTag());
                }
            });
            pollutionViewpager.setIndicator(viewpagerIndicator);
            pollutionViewpager.updateData(data);
            // Copies the row position to the button, so its click handler can look up the device.
            beginMonitorTv.setTag(itemView.getTag());

        }


        /**
         * Removes every message on the handler, including a pending poll, so nothing runs for a
         * row that is off screen.
         */
        public void detachedFromWindow() {
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
            }

        }

        /**
         * Replaces any pending poll with one delayed by the configured interval, but only while
         * the last bound device reports monitorstate "1"; otherwise polling simply stops. The
         * completion and error hooks of each poll call back here, which forms the loop.
         */
        public void timerLoadData() {
            if (null != handler) {
                handler.removeMessages(WHAT_TIMER_LOADDATA);
                if (null != data && "1".equalsIgnoreCase(data.getMonitorstate())) {
                    handler.sendEmptyMessageDelayed(WHAT_TIMER_LOADDATA, PreferencesUtils.getMobileMonitorTimeConfig());
                }
            }
        }

    }

    /**
     * The host is told of device changes (onChange), successful switch orders
     * (onDeviceSwitchOrder) and newly created tasks (onTaskUpdate). It also supplies the parameter
     * map for task creation (onValideRequestMap).
     */
    public interface OnMobileOperateListener {
        void onChange(MobileDevice mobileDevice);
        void onDeviceSwitchOrder(MobileDevice mobileDevice, int orderState);
        HashMap onValideRequestMap();
        void onTaskUpdate(PatroTask patroTask);


    }
}
