/*
 * Binds the advice fragment's views to its fields and wires click handlers for two of them, then
 * undoes all of that in unbind. The constructor looks up each view by id in the source view and
 * casts it to the field's type; a missing or wrongly typed view makes the bind fail with the
 * quoted field or method name in the message. Each clickable view is also kept in a field of this
 * class, so unbind can remove its listener after it has cleared the fragment's fields.
 */
package com.zenvora.prospect.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;
import com.zenvora.prospect.R;

/**
 * The target is held only until unbind; a null target marks the bindings as already cleared.
 */
public class ProSpectAdviceFragment_ViewBinding implements Unbinder {
  private ProSpectAdviceFragment target;

  /**
   * Holds the navigation icon so unbind can detach the click listener set on it.
   */
  private View view2131755371;

  /**
   * Holds the pollution-explain view, which has no fragment field, so that its listener can still
   * be removed in unbind.
   */
  private View view2131755414;

  @UiThread
  public ProSpectAdviceFragment_ViewBinding(final ProSpectAdviceFragment target, View source) {
    this.target = target;

    View view;
    target.adviceTime = Utils.findRequiredViewAsType(source, R.id.advice_time, "field 'adviceTime'", TextView.class);
    target.advicePeople = Utils.findRequiredViewAsType(source, R.id.advice_people, "field 'advicePeople'", TextView.class);
    target.adviceArea = Utils.findRequiredViewAsType(source, R.id.advice_area, "field 'adviceArea'", TextView.class);
    target.prospectContent = Utils.findRequiredViewAsType(source, R.id.prospect_content, "field 'prospectContent'", TextView.class);
    target.fileRecyclerview = Utils.findRequiredViewAsType(source, R.id.file_recyclerview, "field 'fileRecyclerview'", RecyclerView.class);
    target.mapview = Utils.findRequiredViewAsType(source, R.id.mapview, "field 'mapview'", TextureMapView.class);
    target.latLngTv = Utils.findRequiredViewAsType(source, R.id.lat_lng_tv, "field 'latLngTv'", TextView.class);
    // One lookup serves both the navigationIv field and the click handler, which is why the
    // description names both.
    view = Utils.findRequiredView(source, R.id.navigation_iv, "field 'navigationIv' and method 'onNavigationClicked'");
    target.navigationIv = Utils.castView(view, R.id.navigation_iv, "field 'navigationIv'", ImageView.class);
    view2131755371 = view;
    // The listener is debounced, so quick repeat taps do not call the handler again while the
    // previous click is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavigationClicked(p0);
      }
    });
    target.lat_lng_layout = Utils.findRequiredView(source, R.id.lat_lng_layout, "field 'lat_lng_layout'");
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.filesLayout = Utils.findRequiredViewAsType(source, R.id.files_layout, "field 'filesLayout'", LinearLayout.class);
    target.adviceMapLayout = Utils.findRequiredViewAsType(source, R.id.advice_map_layout, "field 'adviceMapLayout'", LinearLayout.class);
    // This view is only needed for its click, so it is fetched without a type cast and is never
    // assigned to the fragment.
    view = Utils.findRequiredView(source, R.id.pollution_explain, "method 'onPollutionExplainClicked'");
    view2131755414 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPollutionExplainClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProSpectAdviceFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adviceTime = null;
    target.advicePeople = null;
    target.adviceArea = null;
    target.prospectContent = null;
    target.fileRecyclerview = null;
    target.mapview = null;
    target.latLngTv = null;
    target.navigationIv = null;
    target.lat_lng_layout = null;
    target.scrollView = null;
    target.filesLayout = null;
    target.adviceMapLayout = null;

    // The anonymous listeners hold the fragment in the captured target, so removing them keeps the
    // views from pointing back to it.
    view2131755371.setOnClickListener(null);
    view2131755371 = null;
    view2131755414.setOnClickListener(null);
    view2131755414 = null;
  }
}
