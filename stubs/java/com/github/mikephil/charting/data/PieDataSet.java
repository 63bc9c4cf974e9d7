// Stand-in for MPAndroidChart's PieDataSet: slices with their colours; slice spacing and value lines are not drawn.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    /**
     * Ignored here, like the setters below, which MPAndroidChart applies.
     */
    public void setDrawIcons(boolean enabled) {
    }

    public void setSliceSpace(float space) {
    }

    public void setIconsOffset(MPPointF offset) {
    }

    public void setSelectionShift(float shift) {
    }

    public void setValueLinePart1OffsetPercentage(float percent) {
    }

    public void setUsingSliceColorAsValueLineColor(boolean enabled) {
    }
}
