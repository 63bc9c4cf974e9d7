/*
 * Binds the chart1 and noDataLayout fields of a PieFragment to views in its layout, and clears
 * them again. The constructor finds both views by id and requires them to exist. unbind nulls both
 * fields and its own target, so a second unbind throws IllegalStateException.
 */
package com.zenvora.prospect.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.zenvora.prospect.R;

public class PieFragment_ViewBinding implements Unbinder {
  private PieFragment target;

  @UiThread
  public PieFragment_ViewBinding(PieFragment target, View source) {
    this.target = target;

    target.chart1 = Utils.findRequiredViewAsType(source, R.id.chart1, "field 'chart1'", PieChart.class);
    target.noDataLayout = Utils.findRequiredView(source, R.id.no_data_layout, "field 'noDataLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PieFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chart1 = null;
    target.noDataLayout = null;
  }
}
