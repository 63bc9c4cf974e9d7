/*
 * Fetches one device's readings for one task and the chosen pollutant, and draws them as a single
 * line. onCreate takes the task code and device id from the arguments. onCreateView sets up the
 * chart and starts the first load. updatePollutionType stores the new pollutant and reloads only
 * once the chart exists. loadData sends the three values to the server and passes the returned
 * list to showTracks, which places readings by index and labels each one with its time.
 */
package com.zenvora.prospect.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chen.library.fragment.BaseFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.zenvora.prospect.R;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.bean.PatroTask;
import com.zenvora.prospect.bean.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Line chart of one device's readings in a task for the chosen pollutant. Arguments: "task"
 * (PatroTask) and "data" (MobileDevice).
 */
public class LineChartFragment extends BaseFragment {

    /**
     * Null until onCreateView runs, so updatePollutionType and showTracks check it before touching
     * the chart.
     */
    private LineChart chart;
    private String taskCode;
    private String deviceId;
    /**
     * Sent as "val" on every load until updatePollutionType replaces it.
     */
    private String pollutionType = "aqi";

    public LineChartFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments leave taskCode or deviceId null, and the request map then carries null
        // for "taskCode" or "id".
        PatroTask task = args == null ? null : (PatroTask) args.getSerializable("task");
        MobileDevice device = args == null ? null : (MobileDevice) args.getSerializable("data");
        taskCode = task == null ? null : task.getTaskCode();
        deviceId = device == null ? null : device.getEquipmentId();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_line_chart, container, false);
        chart = view.findViewById(R.id.linechart);
        // The no-data text and the line colour come from CurveChartFragment, so both charts look
        // the same.
        chart.setNoDataText(CurveChartFragment.NO_DATA_TEXT);
        chart.setDescription(null);
        chart.getLegend().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setAxisMinimum(0);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A granularity of 1 keeps x labels on whole indexes, which are the positions
        // IndexAxisValueFormatter looks up in its label list.
        xAxis.setGranularity(1);
        xAxis.setDrawGridLines(false);
        loadData();
        return view;
    }

    public void updatePollutionType(String pollutionType) {
        this.pollutionType = pollutionType;
        // Called before the view exists, this only stores the type, and the loadData in
        // onCreateView then uses it.
        if (chart != null) loadData();
    }

    private void loadData() {
        // The loading view is dismissed either in onCompleted or in onErrorM.
        showLoadingView();
        HashMap<String, Object> map = new HashMap<>();
        map.put("taskCode", taskCode);
        map.put("id", deviceId);
        map.put("val", pollutionType);
        flatResult(ApiClient.getApi().findMobileTrajectoryCurveV2(map))
                .subscribe(new ApiClient.SubscriberNetWorkWithString<List<Track>>() {
                    @Override
                    public void onCompleted() {
                        disMissLoadingView();
                    }

                    @Override
                    public void onNext(List<Track> tracks) {
                        showTracks(tracks);
                    }

                    @Override
                    public void onErrorM(String msg, Throwable e) {
                        disMissLoadingView();
                        showMsg(msg);
                    }
                });
    }

    /**
     * x is the reading's index, labelled with its receive time's "HH:mm".
     */
    private void showTracks(List<Track> tracks) {
        if (chart == null) return;
        if (tracks == null || tracks.isEmpty()) {
            // Setting null data makes the chart show its no-data text instead of the previous
            // line.
            chart.setData((LineData) null);
            chart.invalidate();
            return;
        }
        List<Entry> entries = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tracks.size(); i++) {
            Track track = tracks.get(i);
            // Using the index rather than the time as x spaces readings evenly, however uneven the
            // gaps between them.
            entries.add(new Entry(i, track.getFloatVal()));
            String time = track.getReceiveTime();
            // For a time shaped like "yyyy-MM-dd HH:mm:ss", characters 11 to 15 are "HH:mm". A
            // shorter or null time still adds "", so label i stays paired with entry i.
            labels.add(time != null && time.length() >= 16 ? time.substring(11, 16) : "");
        }
        // The data set's label is the pollutant, but the legend is disabled, so it is not shown.
        LineDataSet dataSet = new LineDataSet(entries, pollutionType);
        dataSet.setColor(CurveChartFragment.LINE_COLOR);
        dataSet.setLineWidth(1.5f);
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        dataSet.setHighLightColor(Color.GRAY);
        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        // The formatter gets this load's labels before setData, so the axis never shows an older
        // load's times against the new points.
        chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        chart.setData(new LineData(dataSets));
        chart.invalidate();
    }
}
