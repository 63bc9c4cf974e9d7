/*
 * Wires the two text views of a feedback row into FeedBackListAdapter.FeedBackHolder and later
 * releases them. The constructor looks up each view by id in the row layout and casts it to
 * TextView, so a missing id or a view of another type fails at construction. unbind clears the
 * holder reference first, then nulls both fields.
 */
package com.zenvora.prospect.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class FeedBackListAdapter$FeedBackHolder_ViewBinding implements Unbinder {
  private FeedBackListAdapter.FeedBackHolder target;

  @UiThread
  public FeedBackListAdapter$FeedBackHolder_ViewBinding(FeedBackListAdapter.FeedBackHolder target, View source) {
    this.target = target;

    target.feedbackDetailTv = Utils.findRequiredViewAsType(source, R.id.feedback_detail_tv, "field 'feedbackDetailTv'", TextView.class);
    target.feedbackTimeTv = Utils.findRequiredViewAsType(source, R.id.feedback_time_tv, "field 'feedbackTimeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackListAdapter.FeedBackHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedbackDetailTv = null;
    target.feedbackTimeTv = null;
  }
}
