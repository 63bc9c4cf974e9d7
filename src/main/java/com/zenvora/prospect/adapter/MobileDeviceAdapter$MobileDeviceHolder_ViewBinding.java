/*
 * Connects the row holder's twelve view fields to views found by ID in the row layout, and clears
 * them again. The constructor looks up each ID under the given source view with Butter Knife's
 * required-view helper, which throws when an ID is missing or the view has the wrong class. unbind
 * can run only once, because a second call finds the stored holder already cleared and throws.
 */
package com.zenvora.prospect.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;
import com.zenvora.prospect.views.PatrolPollutionViewpager;
import com.zenvora.prospect.views.PollutionTextView;

public class MobileDeviceAdapter$MobileDeviceHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled. It is set to null by unbind, which is how a repeated
   * unbind is detected.
   */
  private MobileDeviceAdapter.MobileDeviceHolder target;

  @UiThread
  public MobileDeviceAdapter$MobileDeviceHolder_ViewBinding(MobileDeviceAdapter.MobileDeviceHolder target,
      View source) {
    this.target = target;

    // The string argument names the field in the error raised when the view is absent. A layout
    // lacking begin_monitor_tv therefore fails here, at creation, rather than later at first use.
    target.beginMonitorTv = Utils.findRequiredViewAsType(source, R.id.begin_monitor_tv, "field 'beginMonitorTv'", TextView.class);
    target.deviceNum = Utils.findRequiredViewAsType(source, R.id.device_num, "field 'deviceNum'", TextView.class);
    // batteryTv is bound as an ImageView, matching its declared field type, so the layout view
    // with this ID must be an ImageView.
    target.batteryTv = Utils.findRequiredViewAsType(source, R.id.battery_tv, "field 'batteryTv'", ImageView.class);
    target.useAdvice = Utils.findRequiredViewAsType(source, R.id.use_advice, "field 'useAdvice'", TextView.class);
    target.runTimeTv = Utils.findRequiredViewAsType(source, R.id.run_time_tv, "field 'runTimeTv'", TextView.class);
    target.batteryLayout = Utils.findRequiredViewAsType(source, R.id.battery_layout, "field 'batteryLayout'", LinearLayout.class);
    target.deviceNumComplete = Utils.findRequiredViewAsType(source, R.id.device_num_complete, "field 'deviceNumComplete'", TextView.class);
    target.aqiIndex = Utils.findRequiredViewAsType(source, R.id.aqi_index, "field 'aqiIndex'", PollutionTextView.class);
    target.aqiValue = Utils.findRequiredViewAsType(source, R.id.aqi_value, "field 'aqiValue'", TextView.class);
    target.aqiValue2 = Utils.findRequiredViewAsType(source, R.id.aqi_value_2, "field 'aqiValue2'", TextView.class);
    target.pollutionViewpager = Utils.findRequiredViewAsType(source, R.id.pollution_viewpager, "field 'pollutionViewpager'", PatrolPollutionViewpager.class);
    target.viewpagerIndicator = Utils.findRequiredViewAsType(source, R.id.viewpager_indicator, "field 'viewpagerIndicator'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The stored target is read and cleared before the fields are touched, so only the first call
    // releases the bindings.
    MobileDeviceAdapter.MobileDeviceHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the views, so they are not kept through
    // the holder.
    target.beginMonitorTv = null;
    target.deviceNum = null;
    target.batteryTv = null;
    target.useAdvice = null;
    target.runTimeTv = null;
    target.batteryLayout = null;
    target.deviceNumComplete = null;
    target.aqiIndex = null;
    target.aqiValue = null;
    target.aqiValue2 = null;
    target.pollutionViewpager = null;
    target.viewpagerIndicator = null;
  }
}
