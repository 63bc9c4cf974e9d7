/*
 * Binds MainMyProSpectFragment's views and wires two click handlers, undoing both on unbind. The
 * constructor finds each id under source, casts it to the field type, and attaches debounced
 * listeners that call the fragment's methods. The clicked views are also kept in this binding,
 * because unbind must remove their listeners after it has nulled the fragment's fields. A second
 * unbind throws.
 */
package com.zenvora.prospect.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zenvora.prospect.R;

public class MainMyProSpectFragment_ViewBinding implements Unbinder {
  private MainMyProSpectFragment target;

  /**
   * Kept here rather than read back from the fragment, because main_all_task_layout has no
   * fragment field and titleLeftMenuLayout is nulled before the listeners are removed.
   */
  private View titleLeftMenuLayoutView;
  private View mainAllTaskLayoutView;

  @UiThread
  public MainMyProSpectFragment_ViewBinding(final MainMyProSpectFragment target, View source) {
    this.target = target;

    View view;
    target.titleLeftMenu = Utils.findRequiredViewAsType(source, R.id.title_left_menu, "field 'titleLeftMenu'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", SmartTabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.titleCityName = Utils.findRequiredViewAsType(source, R.id.title_city_name, "field 'titleCityName'", TextView.class);
    // One lookup serves both the field and the click handler, so the message names both for the
    // failure case.
    view = Utils.findRequiredView(source, R.id.title_left_menu_layout, "field 'titleLeftMenuLayout' and method 'onTitleLeftMenuLayoutClicked'");
    target.titleLeftMenuLayout = Utils.castView(view, R.id.title_left_menu_layout, "field 'titleLeftMenuLayout'", LinearLayout.class);
    titleLeftMenuLayoutView = view;
    // Butter Knife's debouncing listener drops repeated clicks that arrive before the next frame,
    // so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleLeftMenuLayoutClicked();
      }
    });
    // This layout only has a click handler and no field, so there is no cast.
    view = Utils.findRequiredView(source, R.id.main_all_task_layout, "method 'onAllTaskClicked'");
    mainAllTaskLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAllTaskClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainMyProSpectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLeftMenu = null;
    target.title = null;
    target.tablayout = null;
    target.viewpager = null;
    target.titleCityName = null;
    target.titleLeftMenuLayout = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so the views no
    // longer reach it after unbind.
    titleLeftMenuLayoutView.setOnClickListener(null);
    titleLeftMenuLayoutView = null;
    mainAllTaskLayoutView.setOnClickListener(null);
    mainAllTaskLayoutView = null;
  }
}
