// Stand-in for MPAndroidChart's ILineDataSet: what the line chart reads from a set.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {

    List<Entry> getEntries();

    int getColor();

    float getLineWidth();

    int getHighLightColor();

    DashPathEffect getDashPathEffectHighlight();

    boolean isDrawCirclesEnabled();

    boolean isDrawFilledEnabled();

    Drawable getFillDrawable();
}
