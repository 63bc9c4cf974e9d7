/*
 * Connects MonitorFullDeviceFragment's annotated fields to the views of an inflated layout, and
 * later releases them. The constructor looks up each required view by id, casts it to the field's
 * type and assigns it into the target. It also puts a click listener on the device name row that
 * calls onDeviceLayoutClicked. unbind nulls the same fields, removes that listener and drops the
 * target, so it can succeed only once.
 */
package com.zenvora.prospect.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;
import com.zenvora.prospect.views.CircleProgress.CircleProgress;
import com.zenvora.prospect.views.PatrolPollutionViewpager;

public class MonitorFullDeviceFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the binding as released.
   */
  private MonitorFullDeviceFragment target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View view2131755475;

  @UiThread
  public MonitorFullDeviceFragment_ViewBinding(final MonitorFullDeviceFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id. The description names the field and method
    // for that error message.
    view = Utils.findRequiredView(source, R.id.device_name_layout, "field 'deviceNameLayout' and method 'onDeviceLayoutClicked'");
    target.deviceNameLayout = Utils.castView(view, R.id.device_name_layout, "field 'deviceNameLayout'", LinearLayout.class);
    view2131755475 = view;
    // DebouncingOnClickListener ignores a click that follows too soon after an earlier one, so a
    // quick double tap runs onDeviceLayoutClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeviceLayoutClicked();
      }
    });
    // Each remaining lookup fails in the same way if the id is missing or the view has another
    // type.
    target.useAdviceLayout = Utils.findRequiredViewAsType(source, R.id.use_advice_layout, "field 'useAdviceLayout'", LinearLayout.class);
    target.deviceNum = Utils.findRequiredViewAsType(source, R.id.device_num, "field 'deviceNum'", TextView.class);
    target.batteryTv = Utils.findRequiredViewAsType(source, R.id.battery_tv, "field 'batteryTv'", ImageView.class);
    target.useAdvice = Utils.findRequiredViewAsType(source, R.id.use_advice, "field 'useAdvice'", TextView.class);
    target.monitorBeginEndTime = Utils.findRequiredViewAsType(source, R.id.monitor_begin_end_time, "field 'monitorBeginEndTime'", TextView.class);
    target.monitorCountTime = Utils.findRequiredViewAsType(source, R.id.monitor_count_time, "field 'monitorCountTime'", TextView.class);
    target.circleProgress = Utils.findRequiredViewAsType(source, R.id.circle_progress, "field 'circleProgress'", CircleProgress.class);
    target.aqiLevelDes = Utils.findRequiredViewAsType(source, R.id.aqi_level_des, "field 'aqiLevelDes'", TextView.class);
    target.pollutionViewpager = Utils.findRequiredViewAsType(source, R.id.pollution_viewpager, "field 'pollutionViewpager'", PatrolPollutionViewpager.class);
    target.viewpagerIndicator = Utils.findRequiredViewAsType(source, R.id.viewpager_indicator, "field 'viewpagerIndicator'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MonitorFullDeviceFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceNameLayout = null;
    target.useAdviceLayout = null;
    target.deviceNum = null;
    target.batteryTv = null;
    target.useAdvice = null;
    target.monitorBeginEndTime = null;
    target.monitorCountTime = null;
    target.circleProgress = null;
    target.aqiLevelDes = null;
    target.pollutionViewpager = null;
    target.viewpagerIndicator = null;

    // Removing the listener stops later clicks on this view from reaching the released fragment.
    view2131755475.setOnClickListener(null);
    view2131755475 = null;
  }
}
