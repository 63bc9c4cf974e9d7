/*
 * Inflates the followed-task empty layout with the RelativeLayout as parent, so the root takes its
 * layout params, without attaching it.
 */
package com.zenvora.prospect.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvora.prospect.R;

/**
 * Empty view of the followed task list; the caller adds itemView to the parent.
 */
public class MyFllowEmptyHolder {

    public final View itemView;

    public MyFllowEmptyHolder(RelativeLayout parent) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_my_fllow_empty, parent, false);
    }
}
