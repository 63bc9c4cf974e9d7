/*
 * Inflates the own-created empty layout with the RelativeLayout as parent, so the root takes its
 * layout params, without attaching it.
 */
package com.zenvora.prospect.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvora.prospect.R;

/**
 * Empty view of the own-created task lists; the caller adds itemView to the parent.
 */
public class MyCreateEmptyHolder {

    public final View itemView;

    public MyCreateEmptyHolder(RelativeLayout parent) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_my_create_empty, parent, false);
    }
}
