/*
 * Lists survey tasks for a ProspectListFragment and lets the user open, delete, follow or unfollow
 * them from each row. onBindViewHolder fills a row from an AdviceProspectBean and stores the row's
 * tag on the content layout and collect icon. The click, long-press and collect handlers later
 * cast that tag to Integer and use it as an index into list. Deleting and the popup's follow
 * button call ApiClient through ApiUtils.flatResult, and the collect icon's toggle runs its
 * requests the same way. Each successful request changes the bean or list, refreshes the adapter
 * and posts an UpdateProSpectEvent for the fragment. prospectDataEnum decides whether the popup's
 * follow button appears and whether unfollowed tasks leave the list.
 */
package com.zenvora.prospect.adapter;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.chen.library.adapter.BaseAdapterRecylerView;
import com.chen.library.api.ApiUtils;
import com.chen.library.api.Result;
import com.chen.library.application.BaseApplication;
import com.zenvora.prospect.R;
import com.zenvora.prospect.activity.PatrolFragment;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.AdviceProspectBean;
import com.zenvora.prospect.event.UpdateProSpectEvent;
import com.zenvora.prospect.fragment.ProspectListFragment;
import com.zenvora.prospect.manager.IntentManager;
import com.zenvora.prospect.utils.ImageLoadUtils;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Rows share list with the base adapter, so removing a bean here changes what the adapter shows
 * after notifyDataSetChanged.
 */
public class ProspectTaskListAdapter extends BaseAdapterRecylerView<AdviceProspectBean> {

    /**
     * Passed into every UpdateProSpectEvent posted after a change.
     */
    private final ProspectListFragment fragment;
    private final ProspectListFragment.Data entryData;

    public ProspectTaskListAdapter(ProspectListFragment fragment, List<AdviceProspectBean> list, ProspectListFragment.Data data) {
        super(fragment.getContext(), list);
        this.fragment = fragment;
        this.entryData = data;
        // A null dataEnum falls back to ALL_TASK, so later comparisons never see null.
        prospectDataEnum = data.dataEnum;
        if (prospectDataEnum == null) {
            prospectDataEnum = ProspectListFragment.DataEnum.ALL_TASK;
        }
    }

    @Override
    protected BaseViewHolder onCreateViewHolderM(ViewGroup parent, int viewType) {
        // Every row uses the same holder, so viewType is ignored.
        return new ProspectHolder(parent);
    }

    /**
     * MY_FLLOWED_TASK hides the popup's follow button and removes tasks once they are unfollowed;
     * any other value keeps them.
     */
    private ProspectListFragment.DataEnum prospectDataEnum;

    /**
     * Holds the views of one item_prospect row and handles its clicks, its long-press popup and
     * its follow toggle.
     */
    class ProspectHolder extends BaseViewHolder<AdviceProspectBean> {
        @BindView(R.id.main_prospect_task_name)
        TextView mainProspectTaskName;
        @BindView(R.id.main_complete_status)
        ImageView mainCompleteStatus;
        @BindView(R.id.main_prospect_iv)
        ImageView mainProspectIv;
        @BindView(R.id.main_area_tv)
        TextView mainAreaTv;
        @BindView(R.id.main_create_person)
        TextView mainCreatePerson;
        @BindView(R.id.main_task_time)
        TextView mainTaskTime;
        @BindView(R.id.main_task_time_hint)
        TextView mainTask_time_hint;
        @BindView(R.id.main_publish_time)
        TextView mainPublishTime;
        @BindView(R.id.main_advice_time)
        TextView mainAdviceTime;
        @BindView(R.id.main_task_collect_status)
        ImageView mainTaskCollectStatus;

        @BindView(R.id.content_layout)
        LinearLayout contentLayout;
        @BindView(R.id.normal_event_count)
        TextView normalEventCount;
        @BindView(R.id.abnormal_event_count)
        TextView abnormalEventCount;
        @BindView(R.id.advice_time_layout)
        View adviceTimeLayout;

        public ProspectHolder(ViewGroup parent) {
            super(parent, R.layout.item_prospect);
            // Binding must come first, because contentLayout is null until Butter Knife fills it.
            ButterKnife.bind(this, itemView);
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the Integer copied in onBindViewHolder; a row bound without an
                    // Integer tag would fail this cast.
                    getOnItemClickListener().onItemClick(v, (Integer) v.getTag());
                }
            });
            contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopupWindows(v);
                    // Returning true consumes the long press, so no ordinary click fires after the
                    // popup opens.
                    return true;
                }
            });
        }

        /**
         * Builds a focusable popup the size of the pressed row with view, delete and follow
         * actions for that row's task. showAsDropDown at the end, offset by minus the row height,
         * lays it exactly over the row.
         */
        private void showPopupWindows(final View view) {
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.pop_myprospect_press, null, false);
            final android.widget.PopupWindow window = new PopupWindow(layout, view.getWidth(), view.getHeight(), true);
            // A background plus outside-touchable lets a tap outside the popup dismiss it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setOutsideTouchable(true);
            // The bean is captured now, so every callback below acts on this object even if
            // positions shift before the user chooses.
            final AdviceProspectBean adviceProspectBean = list.get((Integer) view.getTag());
            View delete = layout.findViewById(R.id.delete);//删除
            // Delete is offered only for type "1" tasks whose isOneself is true; otherwise the
            // button is gone.
            if ("1".equalsIgnoreCase(adviceProspectBean.getType()) && adviceProspectBean.isOneself()) {
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
            }
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog alertDialog = new AlertDialog
                            .Builder(getContext(), R.style.blueDialog)
                            .setMessage("确定删除?")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    window.dismiss();
                                    showLoadingView();
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("taskCode", adviceProspectBean.getTaskCode());
                                    // The chain verifies the task, may ask a second question, then
                                    // deletes. The verification result decides which inner
                                    // Observable the first concatMap returns.
                                    ApiUtils.flatResult(ApiClient.getApi().apiSurveyVerificationSurvey(map))
                                            .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                                                @Override
                                                public Observable<Boolean> call(Boolean aBoolean) {
                                                    // A true verification result means monitoring
                                                    // devices remain, so the user must confirm again;
                                                    // false goes straight on as true.
                                                    if (aBoolean) {
                                                        // ask again before deleting a task with devices still monitoring
                                                        return Observable.create(new Observable.OnSubscribe<Boolean>() {
                                                            @Override
                                                            public void call(Subscriber<? super Boolean> subscriber) {
                                                                // The spinner is hidden while waiting for the user
                                                                // and shown again at 257 only if deletion proceeds.
                                                                disMissLoadingView();
                                                                AlertDialog alertDialog = new AlertDialog
                                                                        .Builder(getContext(), R.style.blueDialog)
                                                                        .setMessage("该项目下存在正在监测的移动设备,是否删除")
                                                                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                dialog.dismiss();
                                                                                // Emitting then completing lets the next concatMap
                                                                                // move on. The inner Observable ends only through
                                                                                // its two buttons, because the dialog cannot be
                                                                                // cancelled.
                                                                                subscriber.onNext(true);
                                                                                subscriber.onCompleted();
                                                                            }
                                                                        })
                                                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                dialog.dismiss();
                                                                                subscriber.onNext(false);
                                                                                subscriber.onCompleted();
                                                                            }
                                                                        }).create();
                                                                alertDialog.setCanceledOnTouchOutside(false);
                                                                alertDialog.setCancelable(false);
                                                                alertDialog.show();
                                                            }
                                                        });
                                                    }
                                                    return Observable.just(true);
                                                }
                                            })
                                            .concatMap(new Func1<Boolean, Observable<?>>() {
                                                @Override
                                                public Observable<?> call(Boolean aBoolean) {
                                                    // For false, empty() completes without onNext, so no
                                                    // success toast is shown and nothing is removed;
                                                    // onCompleted still hides the spinner.
                                                    if (aBoolean) {
                                                        showLoadingView();
                                                        return ApiUtils.flatResult(ApiClient.getApi().apiSurveyDeleteSurvey(map));
                                                    }
                                                    return Observable.empty();
                                                }
                                            })
                                            .subscribe(new ApiClient.SubscriberNetWorkWithString<Object>() {
                                                @Override
                                                public void onCompleted() {
                                                    // Reached after a successful delete and also after
                                                    // the user declines, hiding whichever spinner is
                                                    // showing.
                                                    disMissLoadingView();
                                                }

                                                @Override
                                                public void onNext(Object aBoolean) {
                                                    ToastUtils.showShort("删除成功");
                                                    // Removes the task captured at long-press time,
                                                    // then refreshes the whole list.
                                                    list.remove(adviceProspectBean);
                                                    // Other screens listening for UpdateProSpectEvent
                                                    // refresh their lists with this fragment as context.
                                                    BaseApplication.getEventBus().post(new UpdateProSpectEvent(fragment));
                                                    notifyDataSetChanged();
                                                }

                                                @Override
                                                public void onErrorM(String msg, Throwable e) {
                                                    // A failure in verification or in deletion ends here
                                                    // with the message from ApiClient's subscriber.
                                                    disMissLoadingView();
                                                    ToastUtils.showShort(msg);
                                                }
                                            });
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling closes only the popup; no request is sent.
                                    window.dismiss();
                                }
                            }).create();
                    // Both dialogs block outside taps and back, so only a button closes them.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            });
            layout.findViewById(R.id.read).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查看
                    window.dismiss();
                    try {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        // createType "0" opens task details with a taskCode map, and "1" opens the
                        // patrol screen with an EntryData. Any other value just closes the popup.
                        if ("0".equalsIgnoreCase(adviceProspectBean.getCreateType())) {
                            hashMap.put("taskCode", adviceProspectBean.getTaskCode());
                            IntentManager.startTaskDetailActivity(getContext(), hashMap);
                        } else if ("1".equalsIgnoreCase(adviceProspectBean.getCreateType())) {
                            PatrolFragment.EntryData entryData = new PatrolFragment.EntryData();
                            entryData.taskCode = adviceProspectBean.getTaskCode();
                            IntentManager.startPatrolActivity(getContext(), entryData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            TextView followTv = layout.findViewById(R.id.un_collect);//关注
            HashMap<String, Object> requestData = new HashMap<>();
            requestData.put("taskCode", adviceProspectBean.getTaskCode());
            // The request is chosen once, when the popup opens: followup "1" means cancel, any
            // other value means add. It is sent only if the button is tapped.
            final Observable<Result<Object>> followObservable;
            if ("1".equalsIgnoreCase(adviceProspectBean.getFollowup())) {
                followObservable = ApiClient.getApi().apiSurveyCancelfollowup(requestData);
            } else {
                followObservable = ApiClient.getApi().apiSurveyAddfollowup(requestData);
            }
            // In the followed-tasks list this button is hidden; the row's collect icon still
            // toggles following there.
            if (prospectDataEnum == ProspectListFragment.DataEnum.MY_FLLOWED_TASK) {
                followTv.setVisibility(View.GONE);
            } else {
                followTv.setVisibility(View.VISIBLE);
            }
            // The label mirrors the request chosen above: unfollow for followup "1", follow
            // otherwise.
            if ("1".equalsIgnoreCase(adviceProspectBean.getFollowup())) {
                followTv.setText("取消\n关注");
            } else {
                followTv.setText("关注");
            }
            followTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                    showLoadingView();
                    ApiUtils.flatResult(followObservable)
                            .subscribe(new ApiClient.SubscriberNetWorkWithString<Object>() {
                                @Override
                                public void onCompleted() {
                                    disMissLoadingView();
                                    // The toast is picked before followup flips, so it names the
                                    // action just done: followup "1" gives the unfollow message,
                                    // then becomes "0".
                                    ToastUtils.showShort("1".equalsIgnoreCase(adviceProspectBean.getFollowup()) ? "取消关注成功" : "关注成功");
                                    if ("1".equalsIgnoreCase(adviceProspectBean.getFollowup())) {
                                        adviceProspectBean.setFollowup("0");
                                    } else {
                                        adviceProspectBean.setFollowup("1");
                                    }
                                    // In the followed-tasks list a just-flipped bean is removed
                                    // from the list after either request; in other lists it stays
                                    // and shows its new state.
                                    if (prospectDataEnum == ProspectListFragment.DataEnum.MY_FLLOWED_TASK) {
                                        list.remove(adviceProspectBean);
                                    }
                                    BaseApplication.getEventBus().post(new UpdateProSpectEvent(fragment));
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onNext(Object aBoolean) {

                                }

                                @Override
                                public void onErrorM(String msg, Throwable e) {
                                    disMissLoadingView();
                                    ToastUtils.showShort(msg);
                                }
                            });
                }
            });
            window.showAsDropDown(view, 0, -view.getHeight());
        }

        /**
         * Fills one row from data. The null checks fall back to status "0" and type "1", giving
         * the not-started icon and the second placeholder image.
         */
        @Override
        public void onBindViewHolder(AdviceProspectBean data) {
            String status = data == null ? "0" : data.getStatus();
            String type = data == null ? "1" : data.getType();
            // Type "0" uses the kancha placeholder while the image loads; any other type uses the
            // xucha one.
            if ("0".equalsIgnoreCase(type)) {
                ImageLoadUtils.loadEnvironmentImage(mainProspectIv, data == null ? null : data.getUrl(), R.drawable.kancha_loading_img);
            } else {
                ImageLoadUtils.loadEnvironmentImage(mainProspectIv, data == null ? null : data.getUrl(), R.drawable.xucha_loading_img);
            }
            // The advice-time row appears only when timeinterval is non-empty; for status "2" the
            // row stays but its text is hidden.
            if (!TextUtils.isEmpty(data.getTimeinterval())) {
                adviceTimeLayout.setVisibility(View.VISIBLE);
                mainAdviceTime.setVisibility("2".equalsIgnoreCase(status) ? View.GONE : View.VISIBLE);
                mainAdviceTime.setText("建议时间:" + (data == null ? "" : data.getTimeinterval()));
            } else {
                adviceTimeLayout.setVisibility(View.GONE);
            }
            // Status "2", "1" and "0" pick the complete, started and not-started icons; any other
            // value clears the image.
            if ("2".equalsIgnoreCase(status)) {
                mainCompleteStatus.setImageResource(R.drawable.main_complete_icon1);
            } else if ("1".equalsIgnoreCase(status)) {
                mainCompleteStatus.setImageResource(R.drawable.main_task_begin);
            } else if ("0".equalsIgnoreCase(status)) {
                mainCompleteStatus.setImageResource(R.drawable.main_task_unstart);
            } else {
                mainCompleteStatus.setImageBitmap(null);
            }
            mainProspectTaskName.setText(data == null ? null : data.getTaskName());
            mainAreaTv.setText("所属网格: " + (data == null ? null : data.getCityName()));
            mainCreatePerson.setText("创建人: " + (data == null ? null : data.getPublisher()));
            // zc fills the no-problem count and yc the problem count, e.g. zc 3 gives "•没有问题:3件".
            normalEventCount.setText("•没有问题:" + (data == null ? 0 : data.getZc()) + "件");
            abnormalEventCount.setText("•存在问题:" + (data == null ? 0 : data.getYc()) + "件");
            String taskTime = data == null ? null : data.getPublishTime();
            mainTaskTime.setText(taskTime);
            // Status "2" shows a range, publish time then finished time on a later line, and
            // labels it task time. Other statuses show only the publish time as creation time.
            if ("2".equalsIgnoreCase(status)) {
                mainTaskTime.setText(taskTime + " ~ \n\n" + (data == null ? "" : data.getFinishedTime()));
                mainTask_time_hint.setText("任务时间:");
            } else {
                mainTask_time_hint.setText("创建时间:");
            }
            // The collect icon is refreshed on every bind, because recycled rows keep the previous
            // task's image.
            updateCollectView(data);
            // Both tags receive itemView's tag; onCollectClicked, the content click and the popup
            // all read them back as Integer list indexes.
            mainTaskCollectStatus.setTag(itemView.getTag());
            contentLayout.setTag(itemView.getTag());
        }

        /**
         * Called through the debounced listener that the binding class attaches to this icon.
         */
        @OnClick(R.id.main_task_collect_status)
        public void onCollectClicked(View view) {
            toggleFollowed(list.get((Integer) view.getTag()));
        }

        /**
         * Following uses no dialog, but unfollowing asks first. Both paths send taskCode and end
         * in onFollowToggled when the request completes.
         */
        private void toggleFollowed(AdviceProspectBean adviceProspectBean) {
            boolean followed = "1".equalsIgnoreCase(adviceProspectBean.getFollowup());
            HashMap<String, Object> requestData = new HashMap<>();
            try {
                requestData.put("taskCode", adviceProspectBean.getTaskCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (followed) {
                new android.app.AlertDialog.Builder(getContext(), R.style.blueDialog)
                        .setMessage("是否取消关注?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showLoadingView();
                                ApiUtils.flatResult(ApiClient.getApi().apiSurveyCancelfollowup(requestData))
                                        .doOnCompleted(() -> {
                                            if (prospectDataEnum == ProspectListFragment.DataEnum.MY_FLLOWED_TASK && followed) {
                                                // Removes the task picked at click time, before
                                                // onFollowToggled notifies the adapter.
                                                list.remove(adviceProspectBean);
                                            }
                                            onFollowToggled(adviceProspectBean);
                                        })
                                        .subscribe(new ApiClient.SubscriberNetWorkWithString<Object>() {
                                            @Override
                                            public void onNext(Object aBoolean) {
                                            }

                                            @Override
                                            public void onErrorM(String msg, Throwable e) {
                                                disMissLoadingView();
                                                ToastUtils.showShort(msg);
                                            }

                                            @Override
                                            public void onCompleted() {
                                                disMissLoadingView();
                                            }
                                        });
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                // Adding a follow needs no confirmation; the request starts right away with the
                // spinner shown.
                showLoadingView();
                ApiUtils.flatResult(ApiClient.getApi().apiSurveyAddfollowup(requestData))
                        .doOnCompleted(() -> onFollowToggled(adviceProspectBean))
                        .subscribe(new ApiClient.SubscriberNetWorkWithString<Object>() {
                            @Override
                            public void onNext(Object aBoolean) {
                            }

                            @Override
                            public void onErrorM(String msg, Throwable e) {
                                disMissLoadingView();
                                ToastUtils.showShort(msg);
                            }

                            @Override
                            public void onCompleted() {
                                disMissLoadingView();
                            }
                        });
            }
        }

        /**
         * Flips followup once a request succeeds: "1" becomes "0" and shows the unfollow toast;
         * anything else becomes "1" and shows the follow toast.
         */
        private void onFollowToggled(AdviceProspectBean adviceProspectBean) {
            disMissLoadingView();
            adviceProspectBean.setFollowup("1".equalsIgnoreCase(adviceProspectBean.getFollowup()) ? "0" : "1");
            boolean followNew = "1".equalsIgnoreCase(adviceProspectBean.getFollowup());
            ToastUtils.showShort(followNew ? "关注成功" : "取消关注成功");
            // The icon changes at once, and then notifyDataSetChanged rebinds every row, including
            // any shift from a removed bean.
            updateCollectView(adviceProspectBean);
            notifyDataSetChanged();
            BaseApplication.getEventBus().post(new UpdateProSpectEvent(fragment));
        }

        private void updateCollectView(AdviceProspectBean adviceProspectBean) {
            boolean followNew = "1".equalsIgnoreCase(adviceProspectBean.getFollowup());
            // Followup "1" shows the collected icon; any other value shows the uncollected one.
            mainTaskCollectStatus.setImageResource(followNew ? R.drawable.main_list_collect_icon1 : R.drawable.main_list_uncollect_icon1);
        }
    }

}
