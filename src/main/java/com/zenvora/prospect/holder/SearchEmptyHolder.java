/*
 * Inflates the search empty layout with the RelativeLayout as parent, so the root gets its layout
 * params, without attaching it.
 */
package com.zenvora.prospect.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvora.prospect.R;

/**
 * Empty view of search results; the caller adds itemView to the parent.
 */
public class SearchEmptyHolder {

    public final View itemView;

    public SearchEmptyHolder(RelativeLayout parent) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_search_empty, parent, false);
    }
}
