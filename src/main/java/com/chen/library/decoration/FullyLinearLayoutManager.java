package com.chen.library.decoration;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * FullyLinearLayoutManager:测量全部条目,用于ScrollView中的RecyclerView
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // LinearLayoutManager auto-measures: under an unspecified height (a ScrollView) it lays out every item.
        super(context, orientation, reverseLayout);
    }
}
