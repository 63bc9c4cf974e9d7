/*
 * Binds PatrolActivity's title layout and fragment container by id, and construction throws if
 * either is absent. unbind nulls both fields and throws IllegalStateException if called a second
 * time.
 */
package com.zenvora.prospect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;
import com.zenvora.prospect.views.TitleLayout;

public class PatrolActivity_ViewBinding implements Unbinder {
  private PatrolActivity target;

  @UiThread
  public PatrolActivity_ViewBinding(PatrolActivity target) {
    // With no root given, the activity's decor view is searched, so its content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PatrolActivity_ViewBinding(PatrolActivity target, View source) {
    this.target = target;

    target.tilteLayout = Utils.findRequiredViewAsType(source, R.id.tilte_layout, "field 'tilteLayout'", TitleLayout.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatrolActivity target = this.target;
    // The target is cleared before the fields, so a repeated call is caught at the check above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tilteLayout = null;
    target.fragmentContainer = null;
  }
}
