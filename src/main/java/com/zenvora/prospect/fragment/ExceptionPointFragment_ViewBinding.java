/*
 * Connects an ExceptionPointFragment to its layout by finding the required TextureMapView by id
 * and storing it in the mapview field. unbind nulls that field and the held fragment, and a second
 * call throws because target is already null.
 */
package com.zenvora.prospect.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;
import com.zenvora.prospect.R;

public class ExceptionPointFragment_ViewBinding implements Unbinder {
  private ExceptionPointFragment target;

  @UiThread
  public ExceptionPointFragment_ViewBinding(ExceptionPointFragment target, View source) {
    this.target = target;

    target.mapview = Utils.findRequiredViewAsType(source, R.id.mapview, "field 'mapview'", TextureMapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExceptionPointFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapview = null;
  }
}
