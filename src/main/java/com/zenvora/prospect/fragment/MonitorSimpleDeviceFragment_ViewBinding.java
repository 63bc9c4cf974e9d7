/*
 * Assigns MonitorSimpleDeviceFragment's annotated fields from an inflated layout and clears them
 * again. The constructor looks up each view by id and casts it to the field's type. A missing or
 * mistyped view makes that lookup throw. unbind nulls every field and the target.
 */
package com.zenvora.prospect.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;
import com.zenvora.prospect.views.PollutionTextView;

public class MonitorSimpleDeviceFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value means the views are already
   * released.
   */
  private MonitorSimpleDeviceFragment target;

  @UiThread
  public MonitorSimpleDeviceFragment_ViewBinding(MonitorSimpleDeviceFragment target, View source) {
    this.target = target;

    target.aqiIndex = Utils.findRequiredViewAsType(source, R.id.aqi_index, "field 'aqiIndex'", PollutionTextView.class);
    target.aqiValue = Utils.findRequiredViewAsType(source, R.id.aqi_value, "field 'aqiValue'", TextView.class);
    target.aqiIndexLayout = Utils.findRequiredViewAsType(source, R.id.aqi_index_layout, "field 'aqiIndexLayout'", LinearLayout.class);
    target.aqiValue2 = Utils.findRequiredViewAsType(source, R.id.aqi_value_2, "field 'aqiValue2'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MonitorSimpleDeviceFragment target = this.target;
    // Calling unbind twice throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aqiIndex = null;
    target.aqiValue = null;
    target.aqiIndexLayout = null;
    target.aqiValue2 = null;
    target.recyclerview = null;
  }
}
