/*
 * Fills ProspectListFragment's list, refresh layout and empty view from the inflated layout, and
 * nulls them on unbind. Lookups fail with the quoted field name when a view is missing or of
 * another type. The cleared target makes any second unbind throw.
 */
package com.zenvora.prospect.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvora.prospect.R;

public class ProspectListFragment_ViewBinding implements Unbinder {
  private ProspectListFragment target;

  @UiThread
  public ProspectListFragment_ViewBinding(ProspectListFragment target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // The empty view is bound as a RelativeLayout, so the layout's view with this id must be one,
    // or the cast fails.
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProspectListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.refreshLayout = null;
    target.emptyLayout = null;
  }
}
