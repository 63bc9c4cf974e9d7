/*
 * Lets subclasses supply a popup's content view; redeclaring onCreatePopupView as abstract makes
 * every subclass provide it.
 */
package com.zenvora.prospect.views;

import android.content.Context;
import android.view.View;

import razerdp.basepopup.BasePopupWindow;

/**
 * Popup whose content is the view the subclass returns.
 */
public abstract class MyPopuwindow extends BasePopupWindow {

    public MyPopuwindow(Context context) {
        super(context);
    }

    @Override
    public abstract View onCreatePopupView();
}
