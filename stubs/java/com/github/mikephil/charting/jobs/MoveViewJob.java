// Stand-in for MPAndroidChart's MoveViewJob: a job that moves a line chart's view to an x value.
package com.github.mikephil.charting.jobs;

import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class MoveViewJob implements Runnable {

    private final float xValue;
    private final View view;

    private MoveViewJob(float xValue, View view) {
        this.xValue = xValue;
        this.view = view;
    }

    /** trans is the library's transformer; the stand-in needs none. */
    public static MoveViewJob getInstance(ViewPortHandler viewPortHandler, float xValue, float yValue, Object trans, View v) {
        // yValue, the handler and trans are ignored, so only x moves, while MPAndroidChart uses
        // all three.
        return new MoveViewJob(xValue, v);
    }

    @Override
    public void run() {
        if (view instanceof LineChart) {
            ((LineChart) view).moveViewToX(xValue);
        }
    }
}
