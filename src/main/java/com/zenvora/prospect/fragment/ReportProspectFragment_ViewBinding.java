/*
 * Wires ReportProspectFragment's views from an inflated root. Each of the five required ids is
 * looked up and cast into the matching field, and the two time views also get debounced click
 * listeners that call the fragment's picker handlers. Utils.findRequiredView throws when an id is
 * absent, so a layout missing any of them fails at bind time. unbind clears the fields and the
 * listeners, and it can run only once.
 */
package com.zenvora.prospect.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class ReportProspectFragment_ViewBinding implements Unbinder {
  private ReportProspectFragment target;

  /**
   * Kept so unbind can remove the start-time click listener; the next field does the same for the
   * end-time view.
   */
  private View view7f0f010a;

  private View view7f0f010b;

  @UiThread
  public ReportProspectFragment_ViewBinding(final ReportProspectFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.edit_start_time, "field 'editStartTime' and method 'onEditStartTimeClicked'");
    target.editStartTime = Utils.castView(view, R.id.edit_start_time, "field 'editStartTime'", TextView.class);
    view7f0f010a = view;
    // Debouncing drops a second click that arrives before the first one's reset has run, so a
    // quick double tap opens one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditStartTimeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_end_time, "field 'editEndTime' and method 'onEditEndTimeClicked'");
    target.editEndTime = Utils.castView(view, R.id.edit_end_time, "field 'editEndTime'", TextView.class);
    view7f0f010b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditEndTimeClicked();
      }
    });
    target.prospectPerson = Utils.findRequiredViewAsType(source, R.id.prospect_person, "field 'prospectPerson'", EditText.class);
    target.editProspectResult = Utils.findRequiredViewAsType(source, R.id.edit_prospect_result, "field 'editProspectResult'", EditText.class);
    target.fileRecyclerview = Utils.findRequiredViewAsType(source, R.id.file_recyclerview, "field 'fileRecyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportProspectFragment target = this.target;
    // A second call throws, since target is set to null below on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editStartTime = null;
    target.editEndTime = null;
    target.prospectPerson = null;
    target.editProspectResult = null;
    target.fileRecyclerview = null;

    // Removing the listeners drops the views' reference to the fragment.
    view7f0f010a.setOnClickListener(null);
    view7f0f010a = null;
    view7f0f010b.setOnClickListener(null);
    view7f0f010b = null;
  }
}
