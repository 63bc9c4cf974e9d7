/*
 * Binder for LoginActivity. It assigns the account, password and top-image fields from the source
 * view and routes the submit view's clicks to onLoginSubmitClicked through a debouncing listener.
 * It keeps its own reference to the submit view so unbind can detach that listener and drop the
 * view along with the activity's fields.
 */
package com.zenvora.prospect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept only so unbind can remove the click listener set below.
   */
  private View loginSubmitView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Typed as TextView, so an EditText in the layout passes the type check, because EditText
    // extends TextView.
    target.accountEdit = Utils.findRequiredViewAsType(source, R.id.account_edit, "field 'accountEdit'", TextView.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'passwordEdit'", TextView.class);
    target.loginTopBg = Utils.findRequiredViewAsType(source, R.id.login_top_bg, "field 'loginTopBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.login_submit, "method 'onLoginSubmitClicked'");
    loginSubmitView = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap calls onLoginSubmitClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginSubmitClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountEdit = null;
    target.passwordEdit = null;
    target.loginTopBg = null;

    // The listener captures target, so it is removed here to stop a late click from reaching an
    // activity whose bindings are cleared.
    loginSubmitView.setOnClickListener(null);
    loginSubmitView = null;
  }
}
