/*
 * Shows, as a ring chart, how many readings fell into each of six pollution levels for one device
 * in one task. onCreate reads the task code and device id from the arguments. onCreateView
 * inflates and styles the chart, then initData posts taskCode, id and the chosen pollutant to the
 * concentration-ratio endpoint. The response map, keyed "1" to "6", becomes six entries in fixed
 * level order, and setData pairs them by position with six level colors. updatePollutionType swaps
 * the pollutant and fetches again, and an empty response hides the chart in favour of the no-data
 * layout.
 */
package com.zenvora.prospect.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.zenvora.prospect.R;
import com.zenvora.prospect.api.ApiClient;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.bean.PatroTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PieFragment extends DemoBase implements
        OnChartValueSelectedListener {

    private static final String NO_DATA_TEXT = "没有数据";

    /**
     * Pollutant sent as "val" in each request; it starts as "aqi" and is replaced only by
     * updatePollutionType.
     */
    private String pollutionType = "aqi";

    @Override
    protected void saveToGallery() {}

    @Override
    public void onValueSelected(Entry e, Highlight h) {}

    @Override
    public void onNothingSelected() { }

    /**
     * Chart found by findViewById in initViews and used by all drawing code; chart1 is the same
     * view, bound by ButterKnife from the same id.
     */
    private PieChart chart;

    private String taskCode;

    private String deviceId;

    /**
     * Fetches again right away with the new pollutant. The response handler touches chart and
     * noDataLayout, so this needs the view to exist, that is, it must come after onCreateView.
     */
    public void updatePollutionType(String pollutionType) {

        this.pollutionType = pollutionType;

        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handlerIntent();
    }

    /**
     * Reads the "task" and "data" arguments. A missing bundle, a missing entry or a wrong type
     * throws, which is caught and printed; that leaves taskCode or deviceId null, and those nulls
     * go into the request as they are.
     */
    private void handlerIntent() {
        try {
            PatroTask task = (PatroTask) getArguments().getSerializable("task");

            taskCode = task.getTaskCode();

            MobileDevice data = (MobileDevice) getArguments().getSerializable("data");

            deviceId = data.getEquipmentId();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public PieFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_pie, container, false);

        unbinder = ButterKnife.bind(this, rootView);

        initViews(rootView);

        initData();

        return rootView;
    }

    /**
     * Requests the count per pollution level. The loading view is shown first and dismissed on
     * both error and completion, so it goes away whichever way the call ends.
     */
    private void initData() {

        showLoadingView();

        HashMap<String, Object> paramMap = new HashMap<>();

        paramMap.put("taskCode", taskCode);

        paramMap.put("id",deviceId);

        paramMap.put("val",pollutionType);

        flatResult(ApiClient.getApi().apiSurveyFindConcentrationRatio(paramMap))
                .subscribe(new ApiClient.SubscriberNetWorkWithString<Map<String, String>>() {

            @Override
            public void onErrorM(String msg, Throwable e) {

                disMissLoadingView();

                showMsg(msg);
            }

            @Override
            public void onCompleted() {

                disMissLoadingView();
            }

            @Override
            public void onNext(Map<String, String> concentrations) {

                // For a null or empty map, clearing the data and hiding the chart leaves only the
                // no-data layout visible.
                if(concentrations == null || concentrations.size() <= 0) {

                    chart.setData(null);

                    chart.setVisibility(View.GONE);

                    noDataLayout.setVisibility(View.VISIBLE);

                } else {

                    chart.setVisibility(View.VISIBLE);

                    noDataLayout.setVisibility(View.GONE);

                    // Entries are added in level order 1 to 6, each with its level name. setData
                    // assigns colors by index, so this order and the color list must stay aligned.
                    // A level absent from the map still gets an entry, with value 0.
                    List<PieEntry> list = new ArrayList<>();

                    list.add(genneratePieEntry("优", parsePieValue(concentrations,"1")));

                    list.add(genneratePieEntry("良", parsePieValue(concentrations,"2")));

                    list.add(genneratePieEntry("轻度", parsePieValue(concentrations,"3")));

                    list.add(genneratePieEntry("中度", parsePieValue(concentrations,"4")));

                    list.add(genneratePieEntry("重度", parsePieValue(concentrations,"5")));

                    list.add(genneratePieEntry("严重", parsePieValue(concentrations,"6")));

                    setData(list);
                }
            }
        });
    }


    /**
     * Returns the number stored under key. It returns 0 when the map is null, the key is missing
     * or parsing throws NumberFormatException; for example, "12.8" gives 12.8f.
     */
    private float parsePieValue(Map<String, String> concentrations,String key) {

        float value = 0;

        if(concentrations!=null && concentrations.containsKey(key)) {

            String valueStr = concentrations.get(key);

            try {
                value = Float.parseFloat(valueStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Drops the fraction before storing, so 12.8 becomes an entry of 12 labelled "12次-" plus the
     * level name, and this label is what the legend lists. An icon is attached, but setData turns
     * icon drawing off.
     */
    @NonNull
    private PieEntry genneratePieEntry(String des, float value) {
        return new PieEntry((int) value, ((int) value + "次" + "-" + des), getResources().getDrawable(R.drawable.ic_launcher));
    }

    @BindView(R.id.chart1)
    PieChart chart1;


    /**
     * Holds the ButterKnife binding made in onCreateView; onDestroyView releases it, and a second
     * unbind throws.
     */
    Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    @BindView(R.id.no_data_layout)
    View noDataLayout;

    /**
     * Styles the chart each time the view is created. Percent mode sizes slices by their share of
     * the total: counts 2, 3 and 5 show as 20, 30 and 50 percent.
     */
    private void initViews(View view) {

        chart = view.findViewById(R.id.chart1);

        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        // Extra offsets are left, top, right and bottom; the larger right margin leaves room
        // beside the ring for the vertical legend placed top-right below.
        chart.setExtraOffsets(5, 10, 30, 5);


        chart.setNoDataText(NO_DATA_TEXT);

        chart.setDragDecelerationFrictionCoef(0.95f);


        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);

        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);

        // The hole is 58 percent of the radius and the translucent circle reaches 61 percent, so a
        // 3 percent white band at alpha 110 of 255 edges the hole.
        chart.setHoleRadius(58f);
        chart.setTransparentCircleRadius(61f);

        chart.setDrawEntryLabels(false);

        chart.setDrawCenterText(false);

        chart.setRotationAngle(0);

        chart.setHighlightPerTapEnabled(true);

        chart.setRotationEnabled(false);

        // Applied after the earlier true, so taps do not highlight slices.
        chart.setHighlightPerTapEnabled(false);

        chart.setOnChartValueSelectedListener(this);

        // Slices grow vertically over 1400 ms with ease-in-out.
        chart.animateY(1400, Easing.EaseInOutQuad);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(0f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        chart.setEntryLabelColor(Color.WHITE);
        chart.setEntryLabelTextSize(12f);
    }

    /**
     * Builds one data set with an empty label and draws it; colors are matched to entries by
     * position, level 1 to 6.
     */
    private void setData(List<PieEntry> list) {

        PieDataSet dataSet = new PieDataSet(list, "");

        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(0f);

        dataSet.setIconsOffset(new MPPointF(0, 40));

        dataSet.setSelectionShift(5f);

        dataSet.setValueLinePart1OffsetPercentage(100.f);

        dataSet.setUsingSliceColorAsValueLineColor(true);

        List<Integer> colors = new ArrayList<Integer>();

        colors.add(getResources().getColor(R.color.polution_level_1));

        colors.add(getResources().getColor(R.color.polution_level_2));

        colors.add(getResources().getColor(R.color.polution_level_3));

        colors.add(getResources().getColor(R.color.polution_level_4));

        colors.add(getResources().getColor(R.color.polution_level_5));

        colors.add(getResources().getColor(R.color.polution_level_6));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);

        // getPieLabel returns an empty string, which keeps value text off the slices. The other
        // two overrides give plain number strings wherever the chart asks for them.
        data.setValueFormatter(new ValueFormatter() {

            //pie value 百分比
            @Override
            public String getPieLabel(float value, PieEntry pieEntry) {
                return "";
            }

            //柱状图的 label
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return super.getFormattedValue(value, axis);
            }

            //pie 的 value
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf(value);
            }


        });

        data.setValueTextSize(11f);

        data.setValueTextColor(Color.WHITE);

        chart.setData(data);

        // Redraws the chart with the new data.
        chart.invalidate();
    }

}
