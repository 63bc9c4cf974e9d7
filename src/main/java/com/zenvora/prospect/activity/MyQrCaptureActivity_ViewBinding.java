/*
 * Binds MyQrCaptureActivity's titleLayout field to the view with id title_layout, typed as
 * TitleLayout, and clears it in unbind, which throws if called a second time because the first
 * call nulls the target.
 */
package com.zenvora.prospect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;
import com.zenvora.prospect.views.TitleLayout;

public class MyQrCaptureActivity_ViewBinding implements Unbinder {
  private MyQrCaptureActivity target;

  @UiThread
  public MyQrCaptureActivity_ViewBinding(MyQrCaptureActivity target) {
    // Uses the window's decor view as the lookup source.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyQrCaptureActivity_ViewBinding(MyQrCaptureActivity target, View source) {
    this.target = target;

    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyQrCaptureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLayout = null;
  }
}
