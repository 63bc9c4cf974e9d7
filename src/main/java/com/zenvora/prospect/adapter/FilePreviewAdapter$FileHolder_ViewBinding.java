/*
 * Looks up the file_iv image view in a FilePreviewAdapter row and stores it in the holder's
 * fileIv, failing if the layout lacks that id or it is not an ImageView. unbind drops the holder
 * reference and the view, and a second call throws.
 */
package com.zenvora.prospect.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class FilePreviewAdapter$FileHolder_ViewBinding implements Unbinder {
  private FilePreviewAdapter.FileHolder target;

  @UiThread
  public FilePreviewAdapter$FileHolder_ViewBinding(FilePreviewAdapter.FileHolder target, View source) {
    this.target = target;

    target.fileIv = Utils.findRequiredViewAsType(source, R.id.file_iv, "field 'fileIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilePreviewAdapter.FileHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileIv = null;
  }
}
