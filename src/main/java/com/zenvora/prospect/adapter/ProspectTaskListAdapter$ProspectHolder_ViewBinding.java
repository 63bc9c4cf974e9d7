/*
 * Binds one task-list row's views into a ProspectTaskListAdapter.ProspectHolder and undoes the
 * binding later. The constructor looks up each view id under the row's root view and stores it in
 * the matching holder field. It also attaches a debounced click listener to the collect icon that
 * forwards to onCollectClicked. unbind clears every field and the listener, and only one unbind
 * call is allowed per binding.
 */
package com.zenvora.prospect.adapter;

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

/**
 * Butter Knife's binder for the holder; ButterKnife.bind(this, itemView) in the holder constructor
 * is what creates it.
 */
public class ProspectTaskListAdapter$ProspectHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; null means the bindings are already gone.
   */
  private ProspectTaskListAdapter.ProspectHolder target;

  /**
   * Kept so unbind can remove the click listener from the same view that got it.
   */
  private View mainTaskCollectStatusView;

  /**
   * Each findRequiredView call throws if its id is missing under source, using the quoted
   * description in the message, so a layout without one of these ids fails at row creation.
   */
  @UiThread
  public ProspectTaskListAdapter$ProspectHolder_ViewBinding(final ProspectTaskListAdapter.ProspectHolder target,
      View source) {
    this.target = target;

    View view;
    target.mainProspectTaskName = Utils.findRequiredViewAsType(source, R.id.main_prospect_task_name, "field 'mainProspectTaskName'", TextView.class);
    target.mainCompleteStatus = Utils.findRequiredViewAsType(source, R.id.main_complete_status, "field 'mainCompleteStatus'", ImageView.class);
    target.mainProspectIv = Utils.findRequiredViewAsType(source, R.id.main_prospect_iv, "field 'mainProspectIv'", ImageView.class);
    target.mainAreaTv = Utils.findRequiredViewAsType(source, R.id.main_area_tv, "field 'mainAreaTv'", TextView.class);
    target.mainCreatePerson = Utils.findRequiredViewAsType(source, R.id.main_create_person, "field 'mainCreatePerson'", TextView.class);
    target.mainTaskTime = Utils.findRequiredViewAsType(source, R.id.main_task_time, "field 'mainTaskTime'", TextView.class);
    target.mainTask_time_hint = Utils.findRequiredViewAsType(source, R.id.main_task_time_hint, "field 'mainTask_time_hint'", TextView.class);
    target.mainPublishTime = Utils.findRequiredViewAsType(source, R.id.main_publish_time, "field 'mainPublishTime'", TextView.class);
    target.mainAdviceTime = Utils.findRequiredViewAsType(source, R.id.main_advice_time, "field 'mainAdviceTime'", TextView.class);
    // This view serves as both a field and a click target, so it is found as a plain View first,
    // then cast and stored separately.
    view = Utils.findRequiredView(source, R.id.main_task_collect_status, "field 'mainTaskCollectStatus' and method 'onCollectClicked'");
    target.mainTaskCollectStatus = Utils.castView(view, R.id.main_task_collect_status, "field 'mainTaskCollectStatus'", ImageView.class);
    mainTaskCollectStatusView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap starts one follow or
    // unfollow request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCollectClicked(p0);
      }
    });
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.normalEventCount = Utils.findRequiredViewAsType(source, R.id.normal_event_count, "field 'normalEventCount'", TextView.class);
    target.abnormalEventCount = Utils.findRequiredViewAsType(source, R.id.abnormal_event_count, "field 'abnormalEventCount'", TextView.class);
    target.adviceTimeLayout = Utils.findRequiredView(source, R.id.advice_time_layout, "field 'adviceTimeLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProspectTaskListAdapter.ProspectHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainProspectTaskName = null;
    target.mainCompleteStatus = null;
    target.mainProspectIv = null;
    target.mainAreaTv = null;
    target.mainCreatePerson = null;
    target.mainTaskTime = null;
    target.mainTask_time_hint = null;
    target.mainPublishTime = null;
    target.mainAdviceTime = null;
    target.mainTaskCollectStatus = null;
    target.contentLayout = null;
    target.normalEventCount = null;
    target.abnormalEventCount = null;
    target.adviceTimeLayout = null;

    // Removing the listener releases the anonymous class that captured target.
    mainTaskCollectStatusView.setOnClickListener(null);
    mainTaskCollectStatusView = null;
  }
}
