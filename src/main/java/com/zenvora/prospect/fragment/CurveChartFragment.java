/*
 * Draws a list of Track readings as a single filled cubic line over time labels, and links chart
 * selection to Track objects in both directions. getupdateChartObservable builds the labels and
 * data on the main thread and shows the chart. It then queues a highlight of the newest point and
 * an X animation. Tapping a point passes the Track at that index to the listener, and
 * highlightChart finds the point whose id range covers a given Track and highlights it.
 */
package com.zenvora.prospect.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chen.library.fragment.BaseFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.jobs.MoveViewJob;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.zenvora.prospect.R;
import com.zenvora.prospect.activity.MobileMonitorActivity;
import com.zenvora.prospect.bean.MobileDevice;
import com.zenvora.prospect.bean.Track;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CurveChartFragment extends BaseFragment implements OnChartValueSelectedListener {

    /**
     * Shown by the chart when its data is null, as after an empty update.
     */
    public static final String NO_DATA_TEXT = "没有数据";

    public static final int LINE_COLOR = Color.parseColor("#50C3B4");
    public static final int LINE_CHART_HIGH_LIGHT_COLOR = Color.parseColor("#c1c6d1");
    public static final int DURATION_MILLIS = 500;
    @BindView(R.id.linechart)
    LineChart linechart;
    Unbinder unbinder;
    /**
     * Must be set to the same list passed to getupdateChartObservable, because onValueSelected and
     * highlightChart map chart indexes back into it.
     */
    public List<Track> list;
    /**
     * Time labels indexed like the chart entries; the X axis formatter and the last-index
     * highlight both read it.
     */
    private ArrayList<String> xValues = new ArrayList<>();
    onTrackSelectListener onTrackSelectListener;
    /**
     * Bound to the looper of the thread that constructs the fragment; highlightValue posts its
     * chart changes through it.
     */
    private Handler handler = new Handler();

    public void setOnTrackSelectListener(CurveChartFragment.onTrackSelectListener onTrackSelectListener) {
        this.onTrackSelectListener = onTrackSelectListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_curve_chart, container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        initChart();
    }

    /**
     * Nothing runs until the returned Observable is subscribed. The build step then runs on the
     * main thread, which owns the chart, and the highlight and animation are posted after it.
     */
    public Observable<List<Track>> getupdateChartObservable(final List<Track> list, final String pollutionType) {
        return Observable.just(list)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<Track>>() {
                    @Override
                    public void call(List<Track> tracks) {
                        // A null or empty list clears the chart so it shows the no-data text, and
                        // skips the highlight and animation.
                        if (list == null || list.size() <= 0) {
                            linechart.setData((LineData) null);
                            return;
                        }

                        // Receive times are parsed with the first pattern and relabelled with the
                        // second; for example, a time of 14:05:30 becomes the label 14:05.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");

                        xValues = new ArrayList<>();

                        for (int i = 0; i < list.size(); i++) {
                            Track runData = list.get(i);
                            Date date = TimeUtils.string2Date(runData.getReceiveTime(), sdf);
                            xValues.add(TimeUtils.date2String(date, sdf2));
                        }

                        LineData mBarData = getBarData(linechart, list);
                        // Values for "co" keep two decimals, so 1.234 shows as 1.23; other types
                        // are truncated toward zero, so 12.9 shows as 12.
                        mBarData.setValueFormatter(new ValueFormatter() {
                            @Override
                            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                                if ("co".equalsIgnoreCase(pollutionType)) {
                                    return String.format("%1$.2f", value);
                                }
                                return "" + (int) value;
                            }
                        });
                        int grid_color = Color.parseColor("#8E8E93");

                        XAxis xAxis = linechart.getXAxis();
                        xAxis.setTextColor(Color.WHITE);
                        xAxis.setAxisLineColor(grid_color);
                        // Entry x values are list indexes, so this formatter turns index i into
                        // the label at xValues[i].
                        xAxis.setValueFormatter(new IndexAxisValueFormatter(xValues));

                        // showLineChart sets the data before updateChartByLineData queues the
                        // highlight, which needs the entries to exist.
                        showLineChart(linechart, mBarData);
                        updateChartByLineData(mBarData);
                    }
                });
    }

    /**
     * Subscribes at once, but observeOn hands the work to the main-thread scheduler. The highlight
     * of the last index and the 500 ms X animation therefore run as a separate step after the
     * caller's code.
     */
    private void updateChartByLineData(LineData mBarData) {
        Observable
                .just(mBarData)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<LineData>() {
                    @Override
                    public void call(LineData lineData) {

                        if (lineData != null) {
                            try {
                                int x = xValues.size() - 1;
                                // With x = xValues.size() - 1, 30 points highlight index 29.
                                // Passing false keeps onValueSelected from firing, so this
                                // automatic highlight reports no Track.
                                linechart.highlightValue(x, 0, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        linechart.animateX(DURATION_MILLIS);
                    }
                })
                .subscribe(new Action1<LineData>() {
                    @Override
                    public void call(LineData lineData) {
                    }
                });
    }


    /**
     * Granularity 1 and a minimum of 0 keep X labels on whole indexes starting at the first entry,
     * matching xValues. The left axis is hidden, but its minimum of 0 still sets the floor of the
     * Y range.
     */
    private void initChart() {
        linechart.setNoDataText(NO_DATA_TEXT);
        linechart.setExtraRightOffset(SizeUtils.dp2px(5));
        XAxis xAxis = linechart.getXAxis();

        YAxis axisLeft = linechart.getAxisLeft();
        axisLeft.setEnabled(false);

        xAxis.setGranularityEnabled(true);
        xAxis.setAxisMinimum(0);
        xAxis.setGranularity(1);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(5, 5, 1);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        YAxis yAxis = linechart.getAxisLeft();
        yAxis.setDrawGridLines(false);
        yAxis.setAxisMinimum(0);

        linechart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                int index = (int) linechart.getHighestVisibleX();
                Track track = list.get(index);
                System.out.println("CurveChartFragment.onChartGestureEnd");
            }

            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {

            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {

            }
        });
    }

    private void showLineChart(LineChart linechart, LineData mBarData) {
        // 设置是否绘制Chart边框的线
        linechart.setDrawBorders(false);
        // 不显示图表的说明 会有一个标签
        linechart.setDescription(null);
        // 是否绘制白色背景
        linechart.setDrawGridBackground(false);
        linechart.setGridBackgroundColor(Color.WHITE);
        linechart.setTouchEnabled(true);
        // 缩放、拖拽
        linechart.setDragEnabled(true);
        linechart.setScaleEnabled(true);
        // 关闭双触zoom
        linechart.setDoubleTapToZoomEnabled(false);
        linechart.setPinchZoom(true);


        // With the left axis already disabled in initChart, neither Y axis is drawn, so values
        // appear only through the line and the marker.
        YAxis yAxis = linechart.getAxisRight();
        yAxis.setDrawAxisLine(false);
        yAxis.setEnabled(false);
        // Zoom and drag stay horizontal only.
        linechart.setScaleYEnabled(false);
        linechart.setData(mBarData);


        // A fresh marker is created on every update and drawn at the highlighted entry.
        MyMarkerView mv = new MyMarkerView(getContext());
        mv.setChartView(linechart); // For bounds control
        linechart.setMarker(mv); // Set the marker to the chart
        Legend mLegend = linechart.getLegend();
        mLegend.setEnabled(false);
        // Taps now reach onValueSelected, which maps the entry back to a Track.
        linechart.setOnChartValueSelectedListener(this);
        // At most 120 entries fit in view; when there are more, moving the view to the last index
        // scrolls toward the newest readings.
        linechart.setVisibleXRangeMaximum(120);
        try {
            if (linechart.getData() != null) {
                if (xValues.size() > 1) {
                    int x = xValues.size() - 1;
                    linechart.moveViewToX(x);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private LineData getBarData(LineChart linechart,
                               List<Track> list) {

        // Returns null for null or empty input.
        if (list == null || list.size() <= 0) {
            return null;
        }

        int count = list.size();
        ArrayList<Entry> yValues = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Track historyData = list.get(i);
            // A value that fails to parse, including null, is logged and plotted as 0 rather than
            // dropped, so entry i always matches list index i.
            String val = historyData.getVal();
            float y = 0;
            try {
                y = Float.valueOf(val);
            } catch (Exception e) {
                e.printStackTrace();
            }
            yValues.add(new Entry(i, y));
        }

        LineDataSet lineDataSet;
        lineDataSet = new LineDataSet(yValues, "监测记录");
        // Circles and value text are off, so the cubic curve and its drawable fill carry the
        // shape, and the highlight shows only as a dashed vertical line.
        lineDataSet.setDrawValues(false);
        lineDataSet.setLineWidth(0);
        lineDataSet.setColor(LINE_COLOR);
        lineDataSet.setHighLightColor(LINE_CHART_HIGH_LIGHT_COLOR);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.enableDashedHighlightLine(5, 5, 0);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setDrawFilled(true);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.linechart_shadow);
        lineDataSet.setFillDrawable(drawable);
        ArrayList<ILineDataSet> barDataSets = new ArrayList<>();
        barDataSets.add(lineDataSet);
        return new LineData(barDataSets);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MoveViewJob.getInstance(null, 0f, 0f, null, null);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // The host must be MobileMonitorActivity, or the cast throws. Taps are forwarded only when
        // the device's monitor state is not "1", and the entry's x is the index into list.
        MobileDevice device = ((MobileMonitorActivity) getActivity()).getDevice();
        if (onTrackSelectListener != null && !"1".equalsIgnoreCase(device.getMonitorstate())) {
            Track track = list.get((int) e.getX());
            onTrackSelectListener.onTrackCheck(track);
        }
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Searches in order for the first Track whose inclusive startId to endId range holds the given
     * Track's dataId. For example, dataId 15 against ranges 1–10 and 11–20 gives index 1; with no
     * match, nothing changes.
     */
    public void highlightChart(Track track) {
        if (list == null || list.size() <= 0 || track == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            Track track1 = list.get(i);
            int dataId = track.getDataId();
            if (dataId >= track1.getStartId() && dataId <= track1.getEndId()) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            highlightValue(index);
        }
    }

    /**
     * Posted through the handler so the highlight and scroll run on its looper. As in
     * updateChartByLineData, passing false keeps this from calling onValueSelected, so an outside
     * highlight does not echo back to the listener.
     */
    private void highlightValue(final int i) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                linechart.highlightValue(i, 0, false);
                linechart.moveViewToX(i);
            }
        });

    }

    public interface onTrackSelectListener {
        void onTrackCheck(Track track);
    }

    /**
     * Custom implementation of the MarkerView.
     */
    public class MyMarkerView extends MarkerView {

        private final ImageView imageView;

        public MyMarkerView(Context context) {
            super(context, R.layout.chart_point);
            imageView = findViewById(R.id.iv);
        }

        // callbacks everytime the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        @Override
        public void refreshContent(Entry e, Highlight highlight) {

        }

        /**
         * Centres the marker horizontally on the point and lifts it by its height less half the
         * image height, using integer division. For example, width 40, height 60 and image height
         * 20 give (-20, -50).
         */
        @Override
        public MPPointF getOffset() {
            return new MPPointF(-(getWidth() / 2), -getHeight() + imageView.getHeight() / 2);
        }

        @Override
        public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
            return super.getOffsetForDrawingAtPoint(posX, posY);
        }
    }
}
