/*
 * Connects a device row holder's seven view fields to views under the row's root, and attaches the
 * detail and task click handlers. The two clickable views are kept so that unbind can remove their
 * listeners. unbind clears every field and throws if it is called a second time.
 */
package com.zenvora.prospect.adapter;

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

public class DeviceAdapter$MyHolder_ViewBinding implements Unbinder {
  private DeviceAdapter.MyHolder target;

  private View deviceDetailTvView;
  private View taskDetailTvView;

  @UiThread
  public DeviceAdapter$MyHolder_ViewBinding(final DeviceAdapter.MyHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the given field description if the id is missing or the view has the
    // wrong type.
    target.deviceNum = Utils.findRequiredViewAsType(source, R.id.device_num, "field 'deviceNum'", TextView.class);
    target.batteryTv = Utils.findRequiredViewAsType(source, R.id.battery_tv, "field 'batteryTv'", ImageView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.layout1 = Utils.findRequiredViewAsType(source, R.id.layout1, "field 'layout1'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.device_detail_tv, "field 'deviceDetailTv' and method 'onDeviceDetailTvClicked'");
    target.deviceDetailTv = Utils.castView(view, R.id.device_detail_tv, "field 'deviceDetailTv'", TextView.class);
    deviceDetailTvView = view;
    // Repeat clicks in quick succession are ignored before onDeviceDetailTvClicked runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeviceDetailTvClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.task_detail_tv, "field 'taskDetailTv' and method 'onTaskDetailTvClicked'");
    target.taskDetailTv = Utils.castView(view, R.id.task_detail_tv, "field 'taskDetailTv'", TextView.class);
    taskDetailTvView = view;
    // The same debouncing applies before onTaskDetailTvClicked runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTaskDetailTvClicked();
      }
    });
    target.statuseHint = Utils.findRequiredViewAsType(source, R.id.statuse_hint, "field 'statuseHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceAdapter.MyHolder target = this.target;
    // Guards against double unbinding; target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceNum = null;
    target.batteryTv = null;
    target.status = null;
    target.layout1 = null;
    target.deviceDetailTv = null;
    target.taskDetailTv = null;
    target.statuseHint = null;

    // Detaching the listeners releases their hold on the holder.
    deviceDetailTvView.setOnClickListener(null);
    deviceDetailTvView = null;
    taskDetailTvView.setOnClickListener(null);
    taskDetailTvView = null;
  }
}
