/*
 * Lists MobileDevice items for selection, one row per device from item_select_device. Each bind
 * shows the equipment id, maps the voltage to a battery icon through AppCommon.getBatteryDrawable,
 * shows the state text, and dims the whole row by its state code.
 */
package com.zenvora.prospect.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chen.library.adapter.BaseAdapterRecylerView;
import com.zenvora.prospect.R;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.manager.AppCommon;

import java.util.List;

/**
 * Devices to pick from: number, battery and state text. State "4" (in use by someone else) is
 * greyed, as SelectDeviceActivity refuses it.
 */
public class SelectDeviceAdapter extends BaseAdapterRecylerView<MobileDevice> {

    public SelectDeviceAdapter(Context context, List<MobileDevice> list) {
        super(context, list);
    }

    @Override
    protected BaseViewHolder onCreateViewHolderM(ViewGroup parent, int viewType) {
        return new DeviceHolder(parent);
    }

    class DeviceHolder extends BaseViewHolder<MobileDevice> {
        @BindView(R.id.device_num)
        TextView deviceNum;
        @BindView(R.id.battery_tv)
        ImageView batteryTv;
        @BindView(R.id.status)
        TextView status;

        public DeviceHolder(ViewGroup parent) {
            super(parent, R.layout.item_select_device);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindViewHolder(MobileDevice data) {
            deviceNum.setText(data.getEquipmentId());
            batteryTv.setImageResource(AppCommon.getBatteryDrawable(data.getVoltage()));
            status.setText(data.getStateValData());
            // Alpha is set on every bind, not only for state "4", because holders are recycled: a
            // dimmed row reused for another device would otherwise stay at 0.5. The test reads
            // stateVal while the shown text comes from stateValData; a null stateVal keeps full
            // opacity because the call is made on the literal.
            itemView.setAlpha("4".equalsIgnoreCase(data.getStateVal()) ? 0.5f : 1f);
        }
    }
}
