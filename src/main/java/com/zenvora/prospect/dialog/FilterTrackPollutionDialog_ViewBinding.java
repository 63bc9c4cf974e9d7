/*
 * Wires the dialog's four checkbox fields and its two buttons to views looked up by id in a source
 * view, and undoes that wiring on unbind. The dialog's constructor binds against its inflated
 * content view, while the one-argument constructor here uses the window's decor view instead.
 * Button clicks pass through a debouncing listener to the dialog's two handler methods.
 */
package com.zenvora.prospect.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class FilterTrackPollutionDialog_ViewBinding implements Unbinder {
  private FilterTrackPollutionDialog target;

  /**
   * Kept so unbind can detach the click listeners; this field holds the clear_filter view and the
   * next one holds the filter_bt view.
   */
  private View view2131755360;

  private View view2131755361;

  @UiThread
  public FilterTrackPollutionDialog_ViewBinding(FilterTrackPollutionDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FilterTrackPollutionDialog_ViewBinding(final FilterTrackPollutionDialog target,
      View source) {
    this.target = target;

    View view;
    // A missing view, or one of another type, makes the lookup throw, and the quoted text names
    // the field in the error message.
    target.level4 = Utils.findRequiredViewAsType(source, R.id.level4, "field 'level4'", CheckBox.class);
    target.level3 = Utils.findRequiredViewAsType(source, R.id.level3, "field 'level3'", CheckBox.class);
    target.level2 = Utils.findRequiredViewAsType(source, R.id.level2, "field 'level2'", CheckBox.class);
    target.level1 = Utils.findRequiredViewAsType(source, R.id.level1, "field 'level1'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.clear_filter, "method 'onClearFilterClicked'");
    view2131755360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearFilterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_bt, "method 'onFilterBtClicked'");
    view2131755361 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterBtClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterTrackPollutionDialog target = this.target;
    // A second unbind throws here, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.level4 = null;
    target.level3 = null;
    target.level2 = null;
    target.level1 = null;

    view2131755360.setOnClickListener(null);
    view2131755360 = null;
    view2131755361.setOnClickListener(null);
    view2131755361 = null;
  }
}
