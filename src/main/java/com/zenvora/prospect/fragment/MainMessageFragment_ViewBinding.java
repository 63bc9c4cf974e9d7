/*
 * Fills MainMessageFragment's four view fields from the inflated layout and clears them again on
 * unbind. The constructor looks up each id under source and casts the view to the field's type. A
 * missing view or a view of the wrong type fails with the quoted field name. unbind nulls the
 * fields.
 */
package com.zenvora.prospect.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvora.prospect.R;
import com.zenvora.prospect.views.TitleLayout;

public class MainMessageFragment_ViewBinding implements Unbinder {
  private MainMessageFragment target;

  @UiThread
  public MainMessageFragment_ViewBinding(MainMessageFragment target, View source) {
    this.target = target;

    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainMessageFragment target = this.target;
    // target is cleared before the fields, so only the first unbind succeeds and any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLayout = null;
    target.recyclerview = null;
    target.refreshLayout = null;
    target.emptyLayout = null;
  }
}
