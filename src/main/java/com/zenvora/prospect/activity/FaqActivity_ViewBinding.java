/*
 * Binder for FaqActivity that assigns its two TextView fields from the source view by id and
 * clears them in unbind. Each lookup is required and type-checked, so a layout without either id,
 * or with a view of another type there, fails at bind time rather than on first use.
 */
package com.zenvora.prospect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class FaqActivity_ViewBinding implements Unbinder {
  private FaqActivity target;

  @UiThread
  public FaqActivity_ViewBinding(FaqActivity target) {
    // Searches the decor view, so bind after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaqActivity_ViewBinding(FaqActivity target, View source) {
    this.target = target;

    target.zouhagnTv = Utils.findRequiredViewAsType(source, R.id.zouhagn_tv, "field 'zouhagnTv'", TextView.class);
    target.jianceTv = Utils.findRequiredViewAsType(source, R.id.jiance_tv, "field 'jianceTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaqActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here makes a second unbind throw.
    this.target = null;

    target.zouhagnTv = null;
    target.jianceTv = null;
  }
}
