// Stand-in for MPAndroidChart's AxisBase: axis line, grid, minimum, granularity and label formatter.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Holds axis settings for the chart. getGranularity gives 0 while granularity is off, unlike
 * MPAndroidChart, which returns the set value either way. getAxisMinimum takes the data minimum to
 * fall back on, where the library's form takes no argument.
 */
public abstract class AxisBase extends ComponentBase {

    private int axisLineColor = Color.GRAY;
    private ValueFormatter valueFormatter = new ValueFormatter() {
    };
    private boolean granularityEnabled;
    private float granularity = 1f;
    private Float axisMinimum;
    private DashPathEffect gridDash;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    /** Smallest step between labels, 0 when granularity is off. */
    public float getGranularity() {
        return granularityEnabled ? granularity : 0f;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    /** The set minimum, or the given data minimum when none is set. */
    public float getAxisMinimum(float dataMin) {
        return axisMinimum == null ? dataMin : axisMinimum;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getGridDashPathEffect() {
        return gridDash;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }
}
