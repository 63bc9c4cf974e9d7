/*
 * Binds DistrictSelectActivity's two recycler views and its title layout from a source view, by
 * default the window's decor view, and fails at once if any id is missing. unbind nulls those
 * fields and throws if called a second time, because the first call clears the target.
 */
package com.zenvora.prospect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;
import com.zenvora.prospect.views.TitleLayout;

public class DistrictSelectActivity_ViewBinding implements Unbinder {
  private DistrictSelectActivity target;

  @UiThread
  public DistrictSelectActivity_ViewBinding(DistrictSelectActivity target) {
    // Defaults the search root to the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DistrictSelectActivity_ViewBinding(DistrictSelectActivity target, View source) {
    this.target = target;

    target.leftRecyclerview = Utils.findRequiredViewAsType(source, R.id.left_recyclerview, "field 'leftRecyclerview'", RecyclerView.class);
    target.rightRecyclerview = Utils.findRequiredViewAsType(source, R.id.right_recyclerview, "field 'rightRecyclerview'", RecyclerView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DistrictSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks this binding as used, so a repeat call hits the check above.
    this.target = null;

    target.leftRecyclerview = null;
    target.rightRecyclerview = null;
    target.titleLayout = null;
  }
}
