/*
 * Binds MainProspectTaskFragment's title, tabs, pager and area text, and routes area clicks to
 * onAreaClicked. Each view is found under source and cast to its field type, and a missing one
 * fails with the quoted name. unbind nulls the fields, removes the click listener, and throws if
 * called a second time.
 */
package com.zenvora.prospect.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zenvora.prospect.R;
import com.zenvora.prospect.views.TitleLayout;

public class MainProspectTaskFragment_ViewBinding implements Unbinder {
  private MainProspectTaskFragment target;

  /**
   * Kept so unbind can remove the listener after the fragment's mainAreaTv has been nulled.
   */
  private View mainAreaTvView;

  @UiThread
  public MainProspectTaskFragment_ViewBinding(final MainProspectTaskFragment target, View source) {
    this.target = target;

    View view;
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", SmartTabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    // This view is both a field and the click source, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.main_area_tv, "field 'mainAreaTv' and method 'onAreaClicked'");
    target.mainAreaTv = Utils.castView(view, R.id.main_area_tv, "field 'mainAreaTv'", TextView.class);
    mainAreaTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAreaClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainProspectTaskFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLayout = null;
    target.tablayout = null;
    target.viewpager = null;
    target.mainAreaTv = null;

    // Without this, the view's listener would keep a reference to the unbound fragment.
    mainAreaTvView.setOnClickListener(null);
    mainAreaTvView = null;
  }
}
