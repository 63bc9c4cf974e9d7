/*
 * Binds PublishFeedBackActivity's content text and character-count text, and routes taps on the
 * submit text to onSubmitClicked. Views are resolved under the given root, and a missing one makes
 * construction throw. unbind nulls the fields, detaches the listener and refuses a second call.
 */
package com.zenvora.prospect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class PublishFeedBackActivity_ViewBinding implements Unbinder {
  private PublishFeedBackActivity target;

  /**
   * The submit view has no activity field, so this is the only reference unbind can use to remove
   * its listener.
   */
  private View submitTvView;

  @UiThread
  public PublishFeedBackActivity_ViewBinding(PublishFeedBackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishFeedBackActivity_ViewBinding(final PublishFeedBackActivity target, View source) {
    this.target = target;

    View view;
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    target.textCount = Utils.findRequiredViewAsType(source, R.id.text_count, "field 'textCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submit_tv, "method 'onSubmitClicked'");
    submitTvView = view;
    // Debouncing stops a double tap from submitting the same feedback twice.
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
    PublishFeedBackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTv = null;
    target.textCount = null;

    submitTvView.setOnClickListener(null);
    submitTvView = null;
  }
}
