/*
 * Binder for AllTaskListActivity. It looks up the fragment container by id in the source view and
 * assigns it to the activity's field, and unbind clears that field again. The one-argument
 * constructor searches the window's decor view, so it must run after setContentView.
 */
package com.zenvora.prospect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class AllTaskListActivity_ViewBinding implements Unbinder {
  private AllTaskListActivity target;

  @UiThread
  public AllTaskListActivity_ViewBinding(AllTaskListActivity target) {
    // The content view must already be set, or the required lookup below throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllTaskListActivity_ViewBinding(AllTaskListActivity target, View source) {
    this.target = target;

    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllTaskListActivity target = this.target;
    // A second unbind throws rather than clearing nothing without notice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentContainer = null;
  }
}
