/*
 * Binds the seven views of the survey result layout to the matching fields of the result fragment.
 * There are no click handlers. unbind nulls the same fields and throws if it is called a second
 * time.
 */
package com.zenvora.prospect.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class ProSpectResultFragment_ViewBinding implements Unbinder {
  /**
   * The target is cleared in unbind, and its null state is what detects a repeated unbind.
   */
  private ProSpectResultFragment target;

  @UiThread
  public ProSpectResultFragment_ViewBinding(ProSpectResultFragment target, View source) {
    this.target = target;

    // Each lookup fails when the id is absent or the view is not of the given class, and the
    // message names the field.
    target.prospectTime = Utils.findRequiredViewAsType(source, R.id.prospect_time, "field 'prospectTime'", TextView.class);
    target.prospectPerson = Utils.findRequiredViewAsType(source, R.id.prospect_person, "field 'prospectPerson'", TextView.class);
    target.feedbackPerson = Utils.findRequiredViewAsType(source, R.id.feedback_person, "field 'feedbackPerson'", TextView.class);
    target.feedbackTime = Utils.findRequiredViewAsType(source, R.id.feedback_time, "field 'feedbackTime'", TextView.class);
    target.prospectResultContent = Utils.findRequiredViewAsType(source, R.id.prospect_result_content, "field 'prospectResultContent'", TextView.class);
    target.fileRecyclerview = Utils.findRequiredViewAsType(source, R.id.file_recyclerview, "field 'fileRecyclerview'", RecyclerView.class);
    target.filesLayout = Utils.findRequiredViewAsType(source, R.id.files_layout, "field 'filesLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProSpectResultFragment target = this.target;
    // Clearing the target before nulling the fields means any later unbind call fails at this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prospectTime = null;
    target.prospectPerson = null;
    target.feedbackPerson = null;
    target.feedbackTime = null;
    target.prospectResultContent = null;
    target.fileRecyclerview = null;
    target.filesLayout = null;
  }
}
