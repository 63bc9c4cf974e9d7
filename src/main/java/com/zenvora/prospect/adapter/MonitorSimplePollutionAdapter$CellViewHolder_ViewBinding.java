/*
 * Connects a CellViewHolder's four view fields to the views with the same ids in its item layout,
 * and clears them again on unbind; each binding can be unbound once.
 */
package com.zenvora.prospect.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;
import com.zenvora.prospect.views.PollutionTextView;

public class MonitorSimplePollutionAdapter$CellViewHolder_ViewBinding implements Unbinder {
  private MonitorSimplePollutionAdapter.CellViewHolder target;

  @UiThread
  public MonitorSimplePollutionAdapter$CellViewHolder_ViewBinding(MonitorSimplePollutionAdapter.CellViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not the requested class,
    // naming the quoted field in the message.
    target.pm25Index = Utils.findRequiredViewAsType(source, R.id.pm25_index, "field 'pm25Index'", PollutionTextView.class);
    target.pm25Value = Utils.findRequiredViewAsType(source, R.id.pm25_value, "field 'pm25Value'", TextView.class);
    target.pm25Arrow = Utils.findRequiredViewAsType(source, R.id.pm25_arrow, "field 'pm25Arrow'", TextView.class);
    target.checkedIv = Utils.findRequiredViewAsType(source, R.id.checked_iv, "field 'checkedIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MonitorSimplePollutionAdapter.CellViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pm25Index = null;
    target.pm25Value = null;
    target.pm25Arrow = null;
    target.checkedIv = null;
  }
}
