/*
 * Inflates the all-task empty layout with the RelativeLayout as parent, so the root gets that
 * parent's layout params, without attaching it.
 */
package com.zenvora.prospect.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvora.prospect.R;

/**
 * Empty view of the all-task list; the caller adds itemView to the parent.
 */
public class MyAllEmptyHolder {

    public final View itemView;

    public MyAllEmptyHolder(RelativeLayout parent) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_my_all_empty, parent, false);
    }
}
