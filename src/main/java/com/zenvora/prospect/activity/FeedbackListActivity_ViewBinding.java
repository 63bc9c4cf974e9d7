/*
 * Butter Knife binding for FeedbackListActivity: it stores the list, text and two layout views in
 * the activity's fields and sends clicks on feedback_tv and submit to onFeedBackClicked and
 * onSubmitClicked. unbind clears the fields, detaches both click listeners and can run only once.
 */
package com.zenvora.prospect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class FeedbackListActivity_ViewBinding implements Unbinder {
  private FeedbackListActivity target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View view2131755236;

  private View view2131755238;

  @UiThread
  public FeedbackListActivity_ViewBinding(FeedbackListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackListActivity_ViewBinding(final FeedbackListActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    // feedback_tv is both a field and a click target, so it is found once and then cast for the
    // field.
    view = Utils.findRequiredView(source, R.id.feedback_tv, "field 'feedbackTv' and method 'onFeedBackClicked'");
    target.feedbackTv = Utils.castView(view, R.id.feedback_tv, "field 'feedbackTv'", TextView.class);
    view2131755236 = view;
    // DebouncingOnClickListener ignores a click that follows another before the main thread has
    // run its re-enable step.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedBackClicked();
      }
    });
    target.haseDataLayout = Utils.findRequiredViewAsType(source, R.id.hase_data_layout, "field 'haseDataLayout'", LinearLayout.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", LinearLayout.class);
    // submit is only a click target, so no field is set.
    view = Utils.findRequiredView(source, R.id.submit, "method 'onSubmitClicked'");
    view2131755238 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.feedbackTv = null;
    target.haseDataLayout = null;
    target.noDataLayout = null;

    // Removing the listeners drops their references to the activity.
    view2131755236.setOnClickListener(null);
    view2131755236 = null;
    view2131755238.setOnClickListener(null);
    view2131755238 = null;
  }
}
