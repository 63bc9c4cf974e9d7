/*
 * Binds the time text and the PollutionTextView of a calibration record row into
 * JiaozhunAdapter.ValueHolder. Each view is found by id and cast to the field's type, so
 * jiaozhun_pollution_tv must really be a PollutionTextView in the row layout. unbind clears the
 * target before nulling the fields, which makes a repeated call throw instead of touching a
 * released holder.
 */
package com.zenvora.prospect.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;
import com.zenvora.prospect.views.PollutionTextView;

public class JiaozhunAdapter$ValueHolder_ViewBinding implements Unbinder {
  private JiaozhunAdapter.ValueHolder target;

  @UiThread
  public JiaozhunAdapter$ValueHolder_ViewBinding(JiaozhunAdapter.ValueHolder target, View source) {
    this.target = target;

    target.jiaozhunTimeTv = Utils.findRequiredViewAsType(source, R.id.jiaozhun_time_tv, "field 'jiaozhunTimeTv'", TextView.class);
    target.jiaozhunPollutionTv = Utils.findRequiredViewAsType(source, R.id.jiaozhun_pollution_tv, "field 'jiaozhunPollutionTv'", PollutionTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JiaozhunAdapter.ValueHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jiaozhunTimeTv = null;
    target.jiaozhunPollutionTv = null;
  }
}
