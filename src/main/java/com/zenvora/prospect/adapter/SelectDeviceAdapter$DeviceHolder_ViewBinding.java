/*
 * Binds a device row's number text, battery image and state text into
 * SelectDeviceAdapter.DeviceHolder. battery_tv is cast to ImageView, so the layout must declare it
 * as one or construction throws; the other two must be TextViews. unbind releases all three fields
 * after clearing the target, and a repeated unbind throws.
 */
package com.zenvora.prospect.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class SelectDeviceAdapter$DeviceHolder_ViewBinding implements Unbinder {
  private SelectDeviceAdapter.DeviceHolder target;

  @UiThread
  public SelectDeviceAdapter$DeviceHolder_ViewBinding(SelectDeviceAdapter.DeviceHolder target, View source) {
    this.target = target;

    target.deviceNum = Utils.findRequiredViewAsType(source, R.id.device_num, "field 'deviceNum'", TextView.class);
    target.batteryTv = Utils.findRequiredViewAsType(source, R.id.battery_tv, "field 'batteryTv'", ImageView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDeviceAdapter.DeviceHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceNum = null;
    target.batteryTv = null;
    target.status = null;
  }
}
