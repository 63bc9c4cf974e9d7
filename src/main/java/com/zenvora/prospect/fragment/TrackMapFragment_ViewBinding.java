/*
 * Connects TrackMapFragment's map view, location and navigation buttons, trend container and scale
 * layout to the fragment's fields, and routes clicks on seven views to the fragment's handler
 * methods. Each click listener is a debouncing listener from ButterKnife, so repeated taps in
 * quick succession run the handler once. The clickable views are also kept in this object so
 * unbind can remove their listeners after clearing the fragment's fields; after the first unbind
 * the target is null and a second call throws.
 */
package com.zenvora.prospect.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;
import com.zenvora.prospect.R;

public class TrackMapFragment_ViewBinding implements Unbinder {
  private TrackMapFragment target;

  /**
   * Clickable views are kept here, including those with no field on the fragment, so unbind can
   * detach their listeners.
   */
  private View mapLocationView;

  private View mapNavView;

  private View mapZoomUpView;

  private View mapZoomDownView;

  private View mapCurveView;

  private View mapTrackView;

  private View mapFilterView;

  @UiThread
  public TrackMapFragment_ViewBinding(final TrackMapFragment target, View source) {
    this.target = target;

    target.mapview = Utils.findRequiredViewAsType(source, R.id.mapview, "field 'mapview'", TextureMapView.class);
    // One lookup serves both the field and the click handler; the quoted text names both in the
    // error thrown when the view is missing.
    View view = Utils.findRequiredView(source, R.id.map_location_iv, "field 'mapLocationIv' and method 'onLocationClicked'");
    target.mapLocationIv = Utils.castView(view, R.id.map_location_iv, "field 'mapLocationIv'", ImageView.class);
    mapLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationClicked();
      }
    });
    target.fragmentTrendContainer = Utils.findRequiredView(source, R.id.fragment_trend_container, "field 'fragmentTrendContainer'");
    // The navigation button passes the clicked view to onViewClicked, unlike the other handlers,
    // which take no argument.
    view = Utils.findRequiredView(source, R.id.map_nav, "field 'mapNav' and method 'onViewClicked'");
    target.mapNav = Utils.castView(view, R.id.map_nav, "field 'mapNav'", ImageView.class);
    mapNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.scaleLayout = Utils.findRequiredView(source, R.id.scale_layout, "field 'scaleLayout'");
    // The zoom, curve, track and filter views are bound only for clicks; the fragment holds no
    // field for them.
    view = Utils.findRequiredView(source, R.id.map_zoom_up, "method 'onMapZoomUpClicked'");
    mapZoomUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMapZoomUpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.map_zoom_down, "method 'onMapZoomDownClicked'");
    mapZoomDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMapZoomDownClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.map_curve, "method 'onMapCurveClicked'");
    mapCurveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMapCurveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.map_track, "method 'onMapTrackClicked'");
    mapTrackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMapTrackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.map_filter, "method 'onMapFilterClicked'");
    mapFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMapFilterClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrackMapFragment target = this.target;
    // The target is read and nulled first, so a repeated unbind fails here before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapview = null;
    target.mapLocationIv = null;
    target.fragmentTrendContainer = null;
    target.mapNav = null;
    target.scaleLayout = null;

    // Listeners are removed before the references are dropped, so these views no longer call into
    // the fragment.
    mapLocationView.setOnClickListener(null);
    mapLocationView = null;
    mapNavView.setOnClickListener(null);
    mapNavView = null;
    mapZoomUpView.setOnClickListener(null);
    mapZoomUpView = null;
    mapZoomDownView.setOnClickListener(null);
    mapZoomDownView = null;
    mapCurveView.setOnClickListener(null);
    mapCurveView = null;
    mapTrackView.setOnClickListener(null);
    mapTrackView = null;
    mapFilterView.setOnClickListener(null);
    mapFilterView = null;
  }
}
