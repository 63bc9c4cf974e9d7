/*
 * Binds ActivityHereon's four annotated view fields to views found in a root view, and clears them
 * again on unbind. The single-argument constructor uses the window's decor view as the root.
 * unbind may run only once.
 */
package com.zenvora.prospect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class ActivityHereon_ViewBinding implements Unbinder {
  private ActivityHereon target;

  @UiThread
  public ActivityHereon_ViewBinding(ActivityHereon target) {
    // Uses the decor view so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityHereon_ViewBinding(ActivityHereon target, View source) {
    this.target = target;

    // Throws if the view is missing or has the wrong type, naming the field in the message.
    target.titleBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'titleBack'", ImageView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", TextView.class);
    target.aboutBottomBg = Utils.findRequiredViewAsType(source, R.id.about_bottom_bg, "field 'aboutBottomBg'", ImageView.class);
    target.qrIv = Utils.findRequiredViewAsType(source, R.id.qr_iv, "field 'qrIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityHereon target = this.target;
    // A second unbind fails here, because the target reference was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBack = null;
    target.editText = null;
    target.aboutBottomBg = null;
    target.qrIv = null;
  }
}
