/*
 * Binds MobileDeviceListFragment's list, refresh layout, empty view, title and scan text, and
 * sends scan-text clicks to onScanClicked. Each view is looked up under source and cast to the
 * field type, and the lookup fails with the quoted field name if the view is absent or of another
 * type. unbind clears the fields first, then the listener, and rejects a second call.
 */
package com.zenvora.prospect.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvora.prospect.R;
import com.zenvora.prospect.views.TitleLayout;

public class MobileDeviceListFragment_ViewBinding implements Unbinder {
  private MobileDeviceListFragment target;

  /**
   * Holds the scan view separately because unbind nulls target.toScanTv before it removes the
   * listener.
   */
  private View toScanTvView;

  @UiThread
  public MobileDeviceListFragment_ViewBinding(final MobileDeviceListFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // The failure message names both the field and the method, since this one view backs both.
    view = Utils.findRequiredView(source, R.id.to_scan_tv, "field 'toScanTv' and method 'onScanClicked'");
    target.toScanTv = Utils.castView(view, R.id.to_scan_tv, "field 'toScanTv'", TextView.class);
    toScanTvView = view;
    // Debounced, so a quick double tap starts onScanClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanClicked();
      }
    });
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileDeviceListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.refreshLayout = null;
    target.toScanTv = null;
    target.emptyLayout = null;
    target.titleLayout = null;

    // Clears the listener, which holds the fragment, so the view stops referring to it.
    toScanTvView.setOnClickListener(null);
    toScanTvView = null;
  }
}
