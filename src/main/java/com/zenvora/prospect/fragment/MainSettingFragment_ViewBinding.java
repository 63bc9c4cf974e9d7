/*
 * Connects MainSettingFragment's annotated fields and click handlers to views found in the given
 * root view. The constructor looks up each required view by id, casts it to the field's type and
 * stores it on the target. Five clickable views also get a debounced listener that forwards to the
 * fragment's handler, and they are kept in this object's own fields. unbind reverses all of this
 * and can succeed only once, because target is cleared on the first call.
 */
package com.zenvora.prospect.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class MainSettingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private MainSettingFragment target;

  /**
   * These views are kept so unbind can remove their listeners, including feed_back, which has no
   * field on the fragment.
   */
  private View llAboutOursView;
  private View llHtmlView;
  private View modifyPasswordView;
  private View logoutView;
  private View feedBackView;

  @UiThread
  public MainSettingFragment_ViewBinding(final MainSettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the id is missing from source, so a
    // layout lacking any of these views fails at binding rather than at first use.
    view = Utils.findRequiredView(source, R.id.ll_about_ours, "field 'llAboutOurs' and method 'onViewClicked'");
    target.llAboutOurs = Utils.castView(view, R.id.ll_about_ours, "field 'llAboutOurs'", LinearLayout.class);
    llAboutOursView = view;
    // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a rapid
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvHtml = Utils.findRequiredViewAsType(source, R.id.tv_html, "field 'tvHtml'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_html, "field 'llHtml' and method 'onHtmlClicked'");
    target.llHtml = Utils.castView(view, R.id.ll_html, "field 'llHtml'", LinearLayout.class);
    llHtmlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHtmlClicked();
      }
    });
    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", TextView.class);
    target.llVersion = Utils.findRequiredViewAsType(source, R.id.ll_version, "field 'llVersion'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.modify_password, "field 'modifyPassword' and method 'onModifyPasswordClicked'");
    target.modifyPassword = Utils.castView(view, R.id.modify_password, "field 'modifyPassword'", LinearLayout.class);
    modifyPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModifyPasswordClicked();
      }
    });
    target.accountTv = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'accountTv'", TextView.class);
    // ll_about_ours and logout share onViewClicked, which tells them apart by the passed view's
    // id.
    view = Utils.findRequiredView(source, R.id.logout, "field 'logout' and method 'onViewClicked'");
    target.logout = Utils.castView(view, R.id.logout, "field 'logout'", LinearLayout.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bgTopIv = Utils.findRequiredViewAsType(source, R.id.bg_top_iv, "field 'bgTopIv'", ImageView.class);
    target.aboutTopText = Utils.findRequiredViewAsType(source, R.id.about_top_text, "field 'aboutTopText'", TextView.class);
    // Only a listener is attached here; no fragment field receives this view.
    view = Utils.findRequiredView(source, R.id.feed_back, "method 'onFeedBackClicked'");
    feedBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainSettingFragment target = this.target;
    // A second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields makes the fragment drop its references to the view hierarchy.
    target.llAboutOurs = null;
    target.tvHtml = null;
    target.llHtml = null;
    target.tvAppVersion = null;
    target.llVersion = null;
    target.modifyPassword = null;
    target.accountTv = null;
    target.logout = null;
    target.bgTopIv = null;
    target.aboutTopText = null;

    // Listeners are cleared through the views stored here, because the fragment fields were
    // already nulled above.
    llAboutOursView.setOnClickListener(null);
    llAboutOursView = null;
    llHtmlView.setOnClickListener(null);
    llHtmlView = null;
    modifyPasswordView.setOnClickListener(null);
    modifyPasswordView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    feedBackView.setOnClickListener(null);
    feedBackView = null;
  }
}
