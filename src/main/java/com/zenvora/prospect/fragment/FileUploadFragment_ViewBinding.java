/*
 * Connects a fragment's file list view to its field for ButterKnife: the constructor looks the
 * view up in the inflated layout, and unbind later clears both that field and the stored target.
 */
package com.zenvora.prospect.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class FileUploadFragment_ViewBinding implements Unbinder {
  private FileUploadFragment target;

  @UiThread
  public FileUploadFragment_ViewBinding(FileUploadFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view found is not a RecyclerView.
    target.fileRecyclerview = Utils.findRequiredViewAsType(source, R.id.file_recyclerview, "field 'fileRecyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileUploadFragment target = this.target;
    // A second unbind throws here, because the first one already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileRecyclerview = null;
  }
}
