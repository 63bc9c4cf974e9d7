/*
 * Wires an ExceptionPointDetailFragment to its inflated layout. The constructor finds each
 * required view by id and casts it into the matching fragment field. It also attaches a click
 * listener to the navigation icon that calls onNavigationClicked. unbind nulls those fields,
 * removes the listener and drops its own references, and it can succeed only once.
 */
package com.zenvora.prospect.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class ExceptionPointDetailFragment_ViewBinding implements Unbinder {
  private ExceptionPointDetailFragment target;

  /**
   * Keeps the navigation icon so unbind can detach its listener after the fragment field has been
   * cleared.
   */
  private View view2131755371;

  @UiThread
  public ExceptionPointDetailFragment_ViewBinding(final ExceptionPointDetailFragment target,
      View source) {
    this.target = target;

    target.exceptionIntro1 = Utils.findRequiredViewAsType(source, R.id.exception_intro1, "field 'exceptionIntro1'", TextView.class);
    target.exceptionIntro2 = Utils.findRequiredViewAsType(source, R.id.exception_intro2, "field 'exceptionIntro2'", TextView.class);
    View view;
    // Looked up untyped first because this one view serves both a field and a click handler;
    // castView then checks that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.navigation_iv, "field 'navigationIv' and method 'onNavigationClicked'");
    target.navigationIv = Utils.castView(view, R.id.navigation_iv, "field 'navigationIv'", ImageView.class);
    view2131755371 = view;
    // ButterKnife's DebouncingOnClickListener filters rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavigationClicked();
      }
    });
    target.exceptionPointDetailTvAddress = Utils.findRequiredViewAsType(source, R.id.exception_point_detail_tv_address, "field 'exceptionPointDetailTvAddress'", TextView.class);
    target.exceptionPointDetailTvLatlng = Utils.findRequiredViewAsType(source, R.id.exception_point_detail_tv_latlng, "field 'exceptionPointDetailTvLatlng'", TextView.class);
    target.exceptionPointDetailTvTime = Utils.findRequiredViewAsType(source, R.id.exception_point_detail_tv_time, "field 'exceptionPointDetailTvTime'", TextView.class);
    target.exceptionPointDetailTvDes = Utils.findRequiredViewAsType(source, R.id.exception_point_detail_tv_des, "field 'exceptionPointDetailTvDes'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExceptionPointDetailFragment target = this.target;
    // target was nulled by the first unbind, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exceptionIntro1 = null;
    target.exceptionIntro2 = null;
    target.navigationIv = null;
    target.exceptionPointDetailTvAddress = null;
    target.exceptionPointDetailTvLatlng = null;
    target.exceptionPointDetailTvTime = null;
    target.exceptionPointDetailTvDes = null;

    // Removes the listener so the view no longer calls into the fragment after unbinding.
    view2131755371.setOnClickListener(null);
    view2131755371 = null;
  }
}
