/*
 * Binds ModifyPasswordActivity's old, new and confirm password fields and its submit button, and
 * routes submit taps to onSubmitClicked. Every view is resolved under the source root, and a
 * missing id makes construction throw. unbind releases the fields and the click listener, and it
 * may run only once.
 */
package com.zenvora.prospect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class ModifyPasswordActivity_ViewBinding implements Unbinder {
  private ModifyPasswordActivity target;

  /**
   * This is the same view as target.submit. It is held here so that unbind can detach the listener
   * even after target.submit has been nulled.
   */
  private View submitView;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPasswordActivity_ViewBinding(final ModifyPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.oldPasswordEt = Utils.findRequiredViewAsType(source, R.id.old_password_et, "field 'oldPasswordEt'", EditText.class);
    target.newPasswordEt = Utils.findRequiredViewAsType(source, R.id.new_password_et, "field 'newPasswordEt'", EditText.class);
    target.confirmPasswordEt = Utils.findRequiredViewAsType(source, R.id.confirm_password_et, "field 'confirmPasswordEt'", EditText.class);
    // One lookup serves both the field and the click handler: findRequiredView fetches the view,
    // then castView checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onSubmitClicked'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", TextView.class);
    submitView = view;
    // Debouncing keeps a fast double tap from submitting the password change twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oldPasswordEt = null;
    target.newPasswordEt = null;
    target.confirmPasswordEt = null;
    target.submit = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
