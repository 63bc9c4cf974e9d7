/*
 * Connects a PlayTrackActivity to its layout. It looks up the map view, the zoom buttons, the
 * progress layout, the play status icon, the ProgressBar and the speed label by id and stores them
 * in the activity's fields. It also wires debounced clicks on four of them to the activity's
 * handlers. unbind reverses this by nulling the fields and removing the listeners, and throws if
 * called a second time.
 */
package com.zenvora.prospect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;
import com.zenvora.prospect.R;

public class PlayTrackActivity_ViewBinding implements Unbinder {
  private PlayTrackActivity target;

  private View mapZoomUpView;

  private View mapZoomDownView;

  private View icPlayStatusView;

  private View scaleSpeedView;

  @UiThread
  public PlayTrackActivity_ViewBinding(PlayTrackActivity target) {
    // Uses the window's decor view as the search root, so it finds the layout's views only once
    // the activity has called setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayTrackActivity_ViewBinding(final PlayTrackActivity target, View source) {
    this.target = target;

    View view;
    target.mapview = Utils.findRequiredViewAsType(source, R.id.mapview, "field 'mapview'", TextureMapView.class);
    view = Utils.findRequiredView(source, R.id.map_zoom_up, "field 'mapZoomUp' and method 'onMapZoomUpClicked'");
    target.mapZoomUp = Utils.castView(view, R.id.map_zoom_up, "field 'mapZoomUp'", ImageView.class);
    mapZoomUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMapZoomUpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.map_zoom_down, "field 'mapZoomDown' and method 'onMapZoomDownClicked'");
    target.mapZoomDown = Utils.castView(view, R.id.map_zoom_down, "field 'mapZoomDown'", ImageView.class);
    mapZoomDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMapZoomDownClicked();
      }
    });
    target.progressLayout = Utils.findRequiredView(source, R.id.progress_layout, "field 'progressLayout'");
    view = Utils.findRequiredView(source, R.id.ic_play_status, "field 'icPlayStatus' and method 'onPlayProgressClicked'");
    target.icPlayStatus = Utils.castView(view, R.id.ic_play_status, "field 'icPlayStatus'", ImageView.class);
    icPlayStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayProgressClicked();
      }
    });
    target.playProgress = Utils.findRequiredViewAsType(source, R.id.play_progress, "field 'playProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.scale_speed, "field 'scaleSpeed' and method 'onScaleSpeedClicked'");
    target.scaleSpeed = Utils.castView(view, R.id.scale_speed, "field 'scaleSpeed'", TextView.class);
    scaleSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other handlers, onScaleSpeedClicked receives the clicked view.
        target.onScaleSpeedClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayTrackActivity target = this.target;
    // A null target means unbind already ran, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapview = null;
    target.mapZoomUp = null;
    target.mapZoomDown = null;
    target.progressLayout = null;
    target.icPlayStatus = null;
    target.playProgress = null;
    target.scaleSpeed = null;

    // The listeners hold the activity, so they are removed to stop the views keeping it reachable.
    mapZoomUpView.setOnClickListener(null);
    mapZoomUpView = null;
    mapZoomDownView.setOnClickListener(null);
    mapZoomDownView = null;
    icPlayStatusView.setOnClickListener(null);
    icPlayStatusView = null;
    scaleSpeedView.setOnClickListener(null);
    scaleSpeedView = null;
  }
}
