/*
 * Binds MobileMonitorActivity's fields to views in a layout and attaches three click handlers,
 * then undoes all of it in unbind. The constructor finds each required view by id in the source
 * view, casts it to the field's type and stores it on the target. Views that carry handlers are
 * also kept in private fields so unbind can detach their listeners. unbind works once; a second
 * call throws.
 */
package com.zenvora.prospect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class MobileMonitorActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private MobileMonitorActivity target;

  /**
   * Holds the feedback view so unbind can remove its click listener.
   */
  private View view2131755273;

  /**
   * Holds the compete_task view so unbind can remove its click listener.
   */
  private View view2131755275;

  /**
   * Holds the monitor_up_indictor view so unbind can remove its click listener.
   */
  private View view2131755271;

  @UiThread
  public MobileMonitorActivity_ViewBinding(MobileMonitorActivity target) {
    // Uses the window's decor view as the source, so lookups search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileMonitorActivity_ViewBinding(final MobileMonitorActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing or has another type; the text names the
    // field in that error.
    target.beginMonitorTv = Utils.findRequiredViewAsType(source, R.id.begin_monitor_tv, "field 'beginMonitorTv'", TextView.class);
    target.fragmentMapContainer = Utils.findRequiredViewAsType(source, R.id.fragment_map_container, "field 'fragmentMapContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.feedback, "field 'feedback' and method 'onFeedbackClicked'");
    target.feedback = Utils.castView(view, R.id.feedback, "field 'feedback'", LinearLayout.class);
    view2131755273 = view;
    // DebouncingOnClickListener suppresses clicks that come in quick succession, so a rapid double
    // tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedbackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.compete_task, "field 'competeTask' and method 'onCompeteTaskClicked'");
    target.competeTask = Utils.castView(view, R.id.compete_task, "field 'competeTask'", TextView.class);
    view2131755275 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCompeteTaskClicked();
      }
    });
    // titleLayout is stored as a plain View, with no cast.
    target.titleLayout = Utils.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.messageLayout = Utils.findRequiredViewAsType(source, R.id.message_layout, "field 'messageLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.monitor_up_indictor, "field 'monitorUpIndictor' and method 'onTopIndictorClicked'");
    target.monitorUpIndictor = Utils.castView(view, R.id.monitor_up_indictor, "field 'monitorUpIndictor'", ImageView.class);
    view2131755271 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopIndictorClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileMonitorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated call hits the exception above.
    this.target = null;

    target.beginMonitorTv = null;
    target.fragmentMapContainer = null;
    target.feedback = null;
    target.competeTask = null;
    target.titleLayout = null;
    target.bottomLayout = null;
    target.messageLayout = null;
    target.monitorUpIndictor = null;

    // Removing the listeners stops the views from keeping references to the activity's handlers.
    view2131755273.setOnClickListener(null);
    view2131755273 = null;
    view2131755275.setOnClickListener(null);
    view2131755275 = null;
    view2131755271.setOnClickListener(null);
    view2131755271 = null;
  }
}
