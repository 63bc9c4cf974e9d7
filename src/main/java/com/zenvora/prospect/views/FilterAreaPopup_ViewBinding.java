/*
 * Wires a FilterAreaPopup's two RecyclerViews and two TextView buttons to views found in a source
 * hierarchy, and sends clicks on the reset and submit views to the popup's handler methods through
 * debouncing listeners. The constructor does all the binding. unbind reverses it once, clearing
 * the popup's fields and detaching both click listeners.
 */
package com.zenvora.prospect.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class FilterAreaPopup_ViewBinding implements Unbinder {
  /**
   * Holds the popup being bound and also marks whether the bindings are live; unbind nulls it, so
   * a second unbind throws.
   */
  private FilterAreaPopup target;

  /**
   * Kept only so unbind can detach the click listener that was set on this view.
   */
  private View filterResetView;
  private View filterSubmitView;

  @UiThread
  public FilterAreaPopup_ViewBinding(final FilterAreaPopup target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted description if the id is absent from the source
    // hierarchy.
    target.leftRecyclerview = Utils.findRequiredViewAsType(source, R.id.left_recyclerview, "field 'leftRecyclerview'", RecyclerView.class);
    target.rightRecyclerview = Utils.findRequiredViewAsType(source, R.id.right_recyclerview, "field 'rightRecyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.filter_reset, "field 'filterReset' and method 'onFilterResetClicked'");
    target.filterReset = Utils.castView(view, R.id.filter_reset, "field 'filterReset'", TextView.class);
    filterResetView = view;
    // The debouncing listener drops taps that arrive before its debounce resets, so a quick double
    // tap calls the reset handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterResetClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_submit, "field 'filterSubmit' and method 'onFilterSubmitClicked'");
    target.filterSubmit = Utils.castView(view, R.id.filter_submit, "field 'filterSubmit'", TextView.class);
    filterSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterSubmitClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterAreaPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftRecyclerview = null;
    target.rightRecyclerview = null;
    target.filterReset = null;
    target.filterSubmit = null;

    // Clearing the listeners stops the detached views from calling back into the popup after
    // unbinding.
    filterResetView.setOnClickListener(null);
    filterResetView = null;
    filterSubmitView.setOnClickListener(null);
    filterSubmitView = null;
  }
}
