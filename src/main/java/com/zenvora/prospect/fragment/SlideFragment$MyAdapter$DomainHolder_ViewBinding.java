/*
 * Binds DomainHolder's name text and marker image from a row view and clears both fields on
 * unbind; because the target reference is nulled on the first unbind, a second call throws.
 */
package com.zenvora.prospect.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;

public class SlideFragment$MyAdapter$DomainHolder_ViewBinding implements Unbinder {
  private SlideFragment.MyAdapter.DomainHolder target;

  @UiThread
  public SlideFragment$MyAdapter$DomainHolder_ViewBinding(SlideFragment.MyAdapter.DomainHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing or the view is not of the given class,
    // and the quoted text names the field in that error.
    target.domainNameTv = Utils.findRequiredViewAsType(source, R.id.domain_name_tv, "field 'domainNameTv'", TextView.class);
    target.slideLeftIv = Utils.findRequiredViewAsType(source, R.id.slide_left_iv, "field 'slideLeftIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SlideFragment.MyAdapter.DomainHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.domainNameTv = null;
    target.slideLeftIv = null;
  }
}
