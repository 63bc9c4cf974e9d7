/*
 * Binds DeviceDetailActivity's annotated fields to views found in a source view, and routes taps
 * on the QR image and the FAQ icon to onQrClicked and onFAQClicked. The constructor must run after
 * setContentView, because every lookup is required and a missing id fails right there. unbind
 * reverses the work by nulling the fields and detaching both click listeners, and it may be called
 * only once.
 */
package com.zenvora.prospect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvora.prospect.R;

public class DeviceDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which is how a second unbind is detected.
   */
  private DeviceDetailActivity target;

  /**
   * The QR image view, kept so unbind can remove its click listener.
   */
  private View view7f1000bf;

  /**
   * The FAQ icon view, kept for the same reason.
   */
  private View view7f1000c0;

  @UiThread
  public DeviceDetailActivity_ViewBinding(DeviceDetailActivity target) {
    // Searches the window's whole decor view for the bound ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceDetailActivity_ViewBinding(final DeviceDetailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_qr_code, "field 'ivQrCode' and method 'onQrClicked'");
    target.ivQrCode = Utils.castView(view, R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
    view7f1000bf = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap does
    // not run onQrClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQrClicked();
      }
    });
    target.recyclerViewJiaozhun = Utils.findRequiredViewAsType(source, R.id.jiaozhun_recyclerview, "field 'recyclerViewJiaozhun'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ic_faq, "field 'icFaq' and method 'onFAQClicked'");
    target.icFaq = Utils.castView(view, R.id.ic_faq, "field 'icFaq'", ImageView.class);
    view7f1000c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFAQClicked();
      }
    });
    target.deviceNum = Utils.findRequiredViewAsType(source, R.id.device_num, "field 'deviceNum'", TextView.class);
    target.deviceModle = Utils.findRequiredViewAsType(source, R.id.device_modle, "field 'deviceModle'", TextView.class);
    target.factors = Utils.findRequiredViewAsType(source, R.id.factors, "field 'factors'", TextView.class);
    target.batteryIv = Utils.findRequiredViewAsType(source, R.id.battery_iv, "field 'batteryIv'", ImageView.class);
    target.batteryHint = Utils.findRequiredViewAsType(source, R.id.battery_hint, "field 'batteryHint'", TextView.class);
    target.runState = Utils.findRequiredViewAsType(source, R.id.run_state, "field 'runState'", TextView.class);
    target.runStateHint = Utils.findRequiredViewAsType(source, R.id.run_state_hint, "field 'runStateHint'", TextView.class);
    // Kept as a plain View because the activity only changes its visibility.
    target.layoutStateHint = Utils.findRequiredView(source, R.id.layout_state_hint, "field 'layoutStateHint'");
    target.mode = Utils.findRequiredViewAsType(source, R.id.mode, "field 'mode'", TextView.class);
    target.deviceStatus = Utils.findRequiredViewAsType(source, R.id.device_status, "field 'deviceStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceDetailActivity target = this.target;
    // A second unbind fails at once instead of nulling fields on a cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivQrCode = null;
    target.recyclerViewJiaozhun = null;
    target.refreshLayout = null;
    target.icFaq = null;
    target.deviceNum = null;
    target.deviceModle = null;
    target.factors = null;
    target.batteryIv = null;
    target.batteryHint = null;
    target.runState = null;
    target.runStateHint = null;
    target.layoutStateHint = null;
    target.mode = null;
    target.deviceStatus = null;

    // Detaching the listeners drops their references back to the activity.
    view7f1000bf.setOnClickListener(null);
    view7f1000bf = null;
    view7f1000c0.setOnClickListener(null);
    view7f1000c0 = null;
  }
}
