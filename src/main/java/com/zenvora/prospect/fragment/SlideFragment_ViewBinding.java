/*
 * Binds SlideFragment's current-city text and city list from the inflated layout, casting each
 * view to its field type, and nulls both on unbind. A missing view fails with the quoted field
 * name. A repeated unbind throws because target is already null.
 */
package com.zenvora.prospect.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class SlideFragment_ViewBinding implements Unbinder {
  private SlideFragment target;

  @UiThread
  public SlideFragment_ViewBinding(SlideFragment target, View source) {
    this.target = target;

    target.slideLeftCurrentCity = Utils.findRequiredViewAsType(source, R.id.slide_left_current_city, "field 'slideLeftCurrentCity'", TextView.class);
    target.cityRecyclerview = Utils.findRequiredViewAsType(source, R.id.city_recyclerview, "field 'cityRecyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SlideFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slideLeftCurrentCity = null;
    target.cityRecyclerview = null;
  }
}
