/*
 * Binds the title text view of a calibration group header row into JiaozhunAdapter.IndexHolder and
 * releases it again. The lookup of jiaozhun_title_tv fails at construction if the header layout
 * lacks it or it is not a TextView; unbind works once, since a second call finds no target and
 * throws.
 */
package com.zenvora.prospect.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class JiaozhunAdapter$IndexHolder_ViewBinding implements Unbinder {
  private JiaozhunAdapter.IndexHolder target;

  @UiThread
  public JiaozhunAdapter$IndexHolder_ViewBinding(JiaozhunAdapter.IndexHolder target, View source) {
    this.target = target;

    target.jiaozhunTitleTv = Utils.findRequiredViewAsType(source, R.id.jiaozhun_title_tv, "field 'jiaozhunTitleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JiaozhunAdapter.IndexHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jiaozhunTitleTv = null;
  }
}
