// Stand-in for MPAndroidChart's ChartTouchListener: only its gesture kind is used.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    public enum ChartGesture {
        NONE, SINGLE_TAP
    }
}
