/*
 * Binds MobileDevice rows in a RecyclerView. Each row shows the device id, a battery icon, the
 * state text and the proposal history, with a background and task label chosen by the state code.
 * Tapping the detail label opens the device detail screen. Tapping the task label either opens an
 * existing task, choosing the survey detail or patrol screen by create type, or starts a new
 * patrol task for the device, asking first when proposal details exist. Both clicks find their
 * item through the integer stored in the row's tag.
 */
package com.zenvora.prospect.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chen.library.adapter.BaseAdapterRecylerView;
import com.zenvora.prospect.R;
import com.zenvora.prospect.activity.PatrolFragment;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.manager.AppCommon;
import com.zenvora.prospect.manager.IntentManager;
import com.zenvora.prospect.utils.StrUtils;

import java.util.HashMap;
import java.util.List;

public class DeviceAdapter extends BaseAdapterRecylerView<MobileDevice> {

    public DeviceAdapter(Context context, List<MobileDevice> list) {
        super(context, list);
    }

    @Override
    protected BaseViewHolder onCreateViewHolderM(ViewGroup parent, int viewType) {
        return new MyHolder(parent);
    }


    class MyHolder extends BaseAdapterRecylerView.BaseViewHolder<MobileDevice> {
        @BindView(R.id.device_num)
        TextView deviceNum ;
        @BindView(R.id.battery_tv)
        ImageView batteryTv ;
        @BindView(R.id.status)
        TextView status ;
        @BindView(R.id.statuse_hint)
        TextView statuseHint ;
        @BindView(R.id.layout1)
        LinearLayout layout1 ;
        @BindView(R.id.device_detail_tv)
        TextView deviceDetailTv ;
        @BindView(R.id.task_detail_tv)
        TextView taskDetailTv ;




        public MyHolder(ViewGroup parent) {
            super(parent, R.layout.item_list_device);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindViewHolder(MobileDevice data) {
            deviceNum.setText(data == null ? null : data.getEquipmentId());
            // A null item is drawn as voltage 0.0.
            int resId = AppCommon.getBatteryDrawable(data == null ? 0.0d : data.getVoltage());
            batteryTv.setImageResource(resId);
            status.setText(data == null ? null : data.getStateValData());
            // A null item maps to state "0", which falls to the last branch. So the "6" branch,
            // which reads data, is only reached with a real item.
            String stutus = data == null ? "0" : data.getStateVal();
            statuseHint.setText(data == null ? "" : data.getProposalHistoryDetails());
            // State "1" uses one background, and "2" and "3" share another; all three show "创建任务"
            // (create task). State "4" shows "查看任务" (view task).
            if ("1".equalsIgnoreCase(stutus)) {
                layout1.setBackgroundResource(R.drawable.empty_mobile_device_list1);
                taskDetailTv.setText("创建任务");
                taskDetailTv.setVisibility(View.VISIBLE);
            }else if ("2".equalsIgnoreCase(stutus) || "3".equalsIgnoreCase(stutus)){
                layout1.setBackgroundResource(R.drawable.empty_mobile_device_list2);
                taskDetailTv.setText("创建任务");
                taskDetailTv.setVisibility(View.VISIBLE);
            }else if ("4".equalsIgnoreCase(stutus)){
                layout1.setBackgroundResource(R.drawable.empty_mobile_device_list4);
                taskDetailTv.setText("查看任务");
                taskDetailTv.setVisibility(View.VISIBLE);
            }else if ("6".equalsIgnoreCase(stutus)){
                layout1.setBackgroundResource(R.drawable.empty_mobile_device_list0);
                // With state "6", view task is offered only when a task code exists. Otherwise the
                // label is hidden with INVISIBLE, which keeps its space in the row.
                if (!StrUtils.isBlank(data.getTaskCode())) {
                    taskDetailTv.setText("查看任务");
                    taskDetailTv.setVisibility(View.VISIBLE);
                }else{
                    taskDetailTv.setText("创建任务");
                    taskDetailTv.setVisibility(View.INVISIBLE);
                }
            }else {
                layout1.setBackgroundResource(R.drawable.empty_mobile_device_list0);
                taskDetailTv.setText("创建任务");
                taskDetailTv.setVisibility(View.INVISIBLE);
            }
        }

        @OnClick(R.id.device_detail_tv)
        public void onDeviceDetailTvClicked() {
            // The row's tag is cast to int and used as the item index.
            getContext().startActivity(IntentManager.gennerateDeviceDetailActivity(getContext(),getItem((int)itemView.getTag())));
        }

        @OnClick(R.id.task_detail_tv)
        public void onTaskDetailTvClicked() {
            try {
                final MobileDevice mobileDevice = getItem((int) itemView.getTag());
                String status = mobileDevice.getStateVal();
                // An existing task is opened only for state "4" or "6" with a non-blank task code.
                if (("4".equalsIgnoreCase(status) || "6".equalsIgnoreCase(status))
                        && !StrUtils.isBlank(mobileDevice.getTaskCode())) {
                    HashMap hashMap = new HashMap();
                    String createType = mobileDevice.getCreateType();
                    // Create type "0" opens the survey task detail with a map holding just
                    // "taskCode"; "1" opens the patrol screen. Any other create type does nothing.
                    if ("0".equalsIgnoreCase(createType)) {
                        hashMap.put("taskCode",mobileDevice.getTaskCode());
                        IntentManager.startTaskDetailActivity(getContext(), hashMap);
                    }else if ("1".equalsIgnoreCase(createType)) {

                        PatrolFragment.EntryData entryData = new PatrolFragment.EntryData();
                        entryData.taskCode = mobileDevice.getTaskCode();
                        IntentManager.startPatrolActivity(getContext(), entryData);
                    }
                } else {
                    // Otherwise a new task is started for this equipment id.
                    PatrolFragment.EntryData entryData = new PatrolFragment.EntryData();
                    entryData.equipmentId = mobileDevice.getEquipmentId();
                    if (!StrUtils.isBlank(mobileDevice.getProposalDetails())) {
                        // When proposal details exist, they are shown first; "继续创建任务" (continue
                        // creating task) proceeds, and "取消" (cancel) just closes the dialog.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.blueDialog);
                        alertDialogBuilder.setMessage(mobileDevice.getProposalDetails())
                                .setPositiveButton("继续创建任务", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        IntentManager.startPatrolActivity(getContext(), entryData);
                                        dialog.dismiss();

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
                        IntentManager.startPatrolActivity(getContext(), entryData);
                    }
                }
            }
            catch (Exception e){
                // Any failure is only printed, and the click has no visible effect; this includes
                // a missing tag or a null item.
                e.printStackTrace();
            }
        }
    }
}
