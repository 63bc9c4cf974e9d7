/*
 * Butter Knife binding for FeedBackEventDetailActivity: the constructor finds each required view
 * in the layout by id and stores it in the matching activity field, and unbind nulls those fields
 * again so the activity's views can be released.
 */
package com.zenvora.prospect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class FeedBackEventDetailActivity_ViewBinding implements Unbinder {
  private FeedBackEventDetailActivity target;

  @UiThread
  public FeedBackEventDetailActivity_ViewBinding(FeedBackEventDetailActivity target) {
    // Uses the window's decor view as the search root, so it only finds views once setContentView
    // has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedBackEventDetailActivity_ViewBinding(FeedBackEventDetailActivity target, View source) {
    // Kept so unbind can clear the same activity's fields.
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.feedbackPerson = Utils.findRequiredViewAsType(source, R.id.feedback_person, "field 'feedbackPerson'", TextView.class);
    target.feedbackTime = Utils.findRequiredViewAsType(source, R.id.feedback_time, "field 'feedbackTime'", TextView.class);
    target.area = Utils.findRequiredViewAsType(source, R.id.area_district, "field 'area'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.conetnt = Utils.findRequiredViewAsType(source, R.id.conetnt, "field 'conetnt'", TextView.class);
    target.fileRecyclerview = Utils.findRequiredViewAsType(source, R.id.file_recyclerview, "field 'fileRecyclerview'", RecyclerView.class);
    target.eventTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'eventTitle'", TextView.class);
    target.areaSteet = Utils.findRequiredViewAsType(source, R.id.area_steet, "field 'areaSteet'", TextView.class);
    target.pollutionType = Utils.findRequiredViewAsType(source, R.id.pollution_type, "field 'pollutionType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackEventDetailActivity target = this.target;
    // unbind works once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedbackPerson = null;
    target.feedbackTime = null;
    target.area = null;
    target.address = null;
    target.status = null;
    target.conetnt = null;
    target.fileRecyclerview = null;
    target.eventTitle = null;
    target.areaSteet = null;
    target.pollutionType = null;
  }
}
