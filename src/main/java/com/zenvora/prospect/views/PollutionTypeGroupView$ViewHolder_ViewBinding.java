/*
 * Binds a PollutionTypeGroupView.ViewHolder's group label, tag flow layout and edit text to the
 * required views in the given source hierarchy. unbind clears those three fields once; after that
 * the target reference is gone.
 */
package com.zenvora.prospect.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.prospect.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class PollutionTypeGroupView$ViewHolder_ViewBinding implements Unbinder {
  private PollutionTypeGroupView.ViewHolder target;

  @UiThread
  public PollutionTypeGroupView$ViewHolder_ViewBinding(PollutionTypeGroupView.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches the whole source view and takes the first view with that id, failing if
    // none is found.
    target.typeName = Utils.findRequiredViewAsType(source, R.id.type_name, "field 'typeName'", TextView.class);
    target.flowlayout = Utils.findRequiredViewAsType(source, R.id.flowlayout, "field 'flowlayout'", TagFlowLayout.class);
    target.editType = Utils.findRequiredViewAsType(source, R.id.edit_type, "field 'editType'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PollutionTypeGroupView.ViewHolder target = this.target;
    // A second unbind throws, because the target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typeName = null;
    target.flowlayout = null;
    target.editType = null;
  }
}
