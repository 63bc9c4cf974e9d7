/*
 * Shows a compact summary of one mobile monitoring device: the AQI number coloured by level, the
 * level text, and a horizontal list of pollutants. onCreateView binds the views, reads the
 * pollution type from the arguments and calls updateData. updateData fills the texts and either
 * creates the list adapter or passes it new data. A MonitorPollutionChangeEvent updates the
 * selected pollutant in both the field and an existing adapter. onDestroyView releases the bound
 * views.
 */
package com.zenvora.prospect.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chen.library.decoration.FullyLinearLayoutManager;
import com.zenvora.prospect.R;
import com.zenvora.prospect.adapter.MobileDeviceAdapter;
import com.zenvora.prospect.adapter.MobleDeviceCommon;
import com.zenvora.prospect.adapter.MonitorSimplePollutionAdapter;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.event.MonitorPollutionChangeEvent;
import com.zenvora.prospect.utils.PolutionUtils;
import com.zenvora.prospect.views.PollutionTextView;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonitorSimpleDeviceFragment extends BaseDeviceFragment {

    @BindView(R.id.aqi_index)
    PollutionTextView aqiIndex;
    @BindView(R.id.aqi_value)
    TextView aqiValue;
    @BindView(R.id.aqi_index_layout)
    LinearLayout aqiIndexLayout;
    @BindView(R.id.aqi_value_2)
    TextView aqiValue2;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * Returned by ButterKnife.bind in onCreateView and used once in onDestroyView.
     */
    Unbinder unbinder;

    private MonitorSimplePollutionAdapter adapter;

    /**
     * Default pollutant. It is used when reading the arguments throws and no type is read.
     */
    private String pollutionType = "pm25";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_monitor_pollution_simple, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        initViews();
        try{
            // Throws when there are no arguments; the exception is caught and the default stays.
            // Arguments without the key give null.
            pollutionType = getArguments().getString("pollutionType");
        }catch (Exception e){
            e.printStackTrace();
        }
        updateData(data,pollutionType);
        return contentView;
    }

    private void initViews() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MonitorPollutionChangeEvent event) {
        if (event != null && !StringUtils.isBlank(event.getPollutionType()) && adapter != null) {
            pollutionType = event.getPollutionType();
            adapter.updatePollutionType(event.getPollutionType());
        }
    }

    @Override
    public void updateData(MobileDevice data,String pollutionType) {
        this.data = data;
        // Overwrites the field with the parameter, which may be null.
        this.pollutionType = pollutionType;
        // No device, or a blank AQI, shows "--".
        aqiValue2.setText(data == null || StringUtils.isBlank(data.getAqi()) ? "--" : data.getAqi());
        int aqiInt = 0;
        try{
            // A null device or a non-numeric AQI throws NumberFormatException. The exception is
            // logged and aqiInt stays 0.
            aqiInt = Integer.valueOf(data == null ? null : data.getAqi());
        }catch (NumberFormatException e){
            Log.e(MobileDeviceAdapter.class.getName(),"AQI解析失败");
        }
        aqiValue.setText(data == null || StringUtils.isBlank(data.getAqiLevelValue()) ? "--" : data.getAqiLevelValue());
        // An aqiInt of 0 or below gives grey. For example, "--" fails to parse, leaves aqiInt at 0
        // and shows grey.
        aqiValue2.setTextColor(aqiInt <= 0 ? MobleDeviceCommon.greyColor : getContext().getResources().getColor(PolutionUtils.getPolutionBkgColor(0, 0, aqiInt)));
        if (adapter == null) {
            // Only the first call after view creation builds the adapter with the pollution type.
            // Later calls pass just the device, so an existing adapter learns a new type only
            // through onEvent.
            adapter = new MonitorSimplePollutionAdapter(getContext(), patrolTask, data,pollutionType);
            recyclerview.setLayoutManager(new FullyLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerview.setAdapter(adapter);
        } else {
            adapter.updateData(data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views. They must not be touched after this; a new view gets a new
        // adapter.
        unbinder.unbind();
        adapter = null;
    }

    /**
     * Page changes have no effect on this view.
     */
    @Override
    public void pageChange(int position) {

    }
}
