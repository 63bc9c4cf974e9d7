/*
 * Connects a CurveChartFragment to its inflated layout by finding the required LineChart by id and
 * storing it in the fragment's linechart field; unbind clears that field and the held fragment.
 */
package com.zenvora.prospect.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.zenvora.prospect.R;

public class CurveChartFragment_ViewBinding implements Unbinder {
  private CurveChartFragment target;

  @UiThread
  public CurveChartFragment_ViewBinding(CurveChartFragment target, View source) {
    this.target = target;

    target.linechart = Utils.findRequiredViewAsType(source, R.id.linechart, "field 'linechart'", LineChart.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CurveChartFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linechart = null;
  }
}
