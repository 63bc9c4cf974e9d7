/*
 * Connects SendMonitorDataToEmailActivity to its layout. It binds the address EditText and the
 * export TextView, and routes debounced clicks on the export TextView to onExportClicked. unbind
 * nulls both fields and removes the listener, throwing if called twice.
 */
package com.zenvora.prospect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class SendMonitorDataToEmailActivity_ViewBinding implements Unbinder {
  private SendMonitorDataToEmailActivity target;

  private View exportTvView;

  @UiThread
  public SendMonitorDataToEmailActivity_ViewBinding(SendMonitorDataToEmailActivity target) {
    // Searches the window's decor view, so this form works only after setContentView has installed
    // the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendMonitorDataToEmailActivity_ViewBinding(final SendMonitorDataToEmailActivity target,
      View source) {
    this.target = target;

    View view;
    target.emailAddress = Utils.findRequiredViewAsType(source, R.id.email_address, "field 'emailAddress'", EditText.class);
    view = Utils.findRequiredView(source, R.id.export_tv, "field 'exportTv' and method 'onExportClicked'");
    target.exportTv = Utils.castView(view, R.id.export_tv, "field 'exportTv'", TextView.class);
    exportTvView = view;
    // The listener captures the activity through target, and the debounce drops a repeat tap
    // before it can start a second export request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExportClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SendMonitorDataToEmailActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailAddress = null;
    target.exportTv = null;

    // Removing the listener drops its reference to the activity.
    exportTvView.setOnClickListener(null);
    exportTvView = null;
  }
}
