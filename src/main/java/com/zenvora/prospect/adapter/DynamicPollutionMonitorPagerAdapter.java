/*
 * Adds selection to the patrol pages. Each cell whose column matches pollutionType, ignoring case,
 * shows a check mark. A tap stores that cell's column, redraws all pages, then passes the column
 * to the listener, even when the cell was already selected.
 */
package com.zenvora.prospect.adapter;

import android.content.Context;
import android.view.View;

import com.zenvora.prospect.R;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.bean.PatroTask;

/**
 * The pollutant pages of the monitor screen: a tap on a pollutant selects it (underlined) and
 * tells the listener its column name.
 */
public class DynamicPollutionMonitorPagerAdapter extends DynamicPollutionPatrolPagerAdapter {

    /**
     * "pm25" starts selected. A value matching no column leaves every cell unmarked.
     */
    private String pollutionType = "pm25";
    private OnAdapterLisener onAdapterLisener;

    public DynamicPollutionMonitorPagerAdapter(Context context, PatroTask patroTask, MobileDevice data) {
        super(context, patroTask, data);
    }

    public void setOnAdapterLisener(OnAdapterLisener onAdapterLisener) {
        this.onAdapterLisener = onAdapterLisener;
    }

    public void updataData(MobileDevice data) {
        // Replaces the device and the copied factor list, then rebuilds every page.
        setData(data);
        notifyDataSetChanged();
    }

    public void updatePollutionType(String pollutionType) {
        this.pollutionType = pollutionType;
        notifyDataSetChanged();
    }

    @Override
    protected void bindCell(View cell, String factor) {
        super.bindCell(cell, factor);
        final String column = column(factor);
        // INVISIBLE rather than GONE keeps the mark's space, so cells do not shift when the
        // selection moves.
        cell.findViewById(R.id.pollution_checked_view).setVisibility(column.equalsIgnoreCase(pollutionType) ? View.VISIBLE : View.INVISIBLE);
        cell.setOnClickListener(v -> {
            updatePollutionType(column);
            if (onAdapterLisener != null)
                onAdapterLisener.onPollutionChange(column);
        });
    }

    public interface OnAdapterLisener {
        void onPollutionChange(String pollution);
    }
}
