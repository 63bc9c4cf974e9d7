/*
 * Connects ReportActivity's four view fields to the views of its layout, and later disconnects
 * them. The one-argument constructor searches the activity's whole window, and the two-argument
 * one searches any root it is given. Each field is looked up by ID and cast to its type, and the
 * lookup fails when a view is missing or has another type. unbind may run only once; after it, the
 * fields are null.
 */
package com.zenvora.prospect.manager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;
import com.zenvora.prospect.views.TitleLayout;

public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  @UiThread
  public ReportActivity_ViewBinding(ReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportActivity_ViewBinding(ReportActivity target, View source) {
    this.target = target;

    target.tilteLayout = Utils.findRequiredViewAsType(source, R.id.tilte_layout, "field 'tilteLayout'", TitleLayout.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    target.taskName = Utils.findRequiredViewAsType(source, R.id.task_name, "field 'taskName'", TextView.class);
    target.completeStatus = Utils.findRequiredViewAsType(source, R.id.complete_status, "field 'completeStatus'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportActivity target = this.target;
    // A second unbind call fails here rather than clearing the fields again, so the activity must
    // unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tilteLayout = null;
    target.fragmentContainer = null;
    target.taskName = null;
    target.completeStatus = null;
  }
}
