// Stand-in for MPAndroidChart's XAxis: drawn along the bottom.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    /**
     * Ignored: the axis is always at the bottom, while the library places it by this value.
     */
    public void setPosition(XAxisPosition position) {
    }
}
