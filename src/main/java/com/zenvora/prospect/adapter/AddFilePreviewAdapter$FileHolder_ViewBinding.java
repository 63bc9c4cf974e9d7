/*
 * Binds a file cell's image, delete and add views inside its item view, and sends delete taps to
 * onDeleteClicked. There is only the two-argument constructor, because a holder has no window; the
 * root passed in is the holder's item view. A missing id throws at construction, and unbind nulls
 * the fields, removes the delete listener and throws if called again.
 */
package com.zenvora.prospect.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class AddFilePreviewAdapter$FileHolder_ViewBinding implements Unbinder {
  private AddFilePreviewAdapter.FileHolder target;

  private View deleteTvView;

  @UiThread
  public AddFilePreviewAdapter$FileHolder_ViewBinding(final AddFilePreviewAdapter.FileHolder target, View source) {
    this.target = target;

    View view;
    target.fileIv = Utils.findRequiredViewAsType(source, R.id.file_iv, "field 'fileIv'", ImageView.class);
    // The delete view is fetched once and then cast, so the same view backs both the deleteTv
    // field and the click handler.
    view = Utils.findRequiredView(source, R.id.delete_tv, "field 'deleteTv' and method 'onDeleteClicked'");
    target.deleteTv = Utils.castView(view, R.id.delete_tv, "field 'deleteTv'", TextView.class);
    deleteTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
    target.addTv = Utils.findRequiredViewAsType(source, R.id.add_tv, "field 'addTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFilePreviewAdapter.FileHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileIv = null;
    target.deleteTv = null;
    target.addTv = null;

    // The listener's anonymous class holds the holder, so it is detached along with the fields.
    deleteTvView.setOnClickListener(null);
    deleteTvView = null;
  }
}
