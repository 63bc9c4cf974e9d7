/*
 * LinearLayoutManager that sizes the RecyclerView to the sum of all its items, so a list nested in
 * a scrolling parent shows every row. onMeasure binds and measures each position once through the
 * recycler, returns the view, and then lets chooseSize reconcile the total with the parent's spec.
 */
package com.chen.library.decoration;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * FullyLinearLayoutManager:测量全部条目,用于ScrollView中的RecyclerView
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Measured here instead: a ScrollView on API 23+ hands down its own height as a hint, and
     * auto-measure then lays out only the items that fit in it.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    /**
     * The list's size is that of all its items, in a row or a column as the orientation says.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        boolean vertical = getOrientation() == VERTICAL;
        int width = 0;
        int height = 0;
        // Every position is bound and measured on each measure pass.
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Along the scrolling axis the child may take any size (canScroll is true); across it,
            // the parent's size less padding and margins limits it.
            child.measure(getChildMeasureSpec(View.MeasureSpec.getSize(widthSpec), View.MeasureSpec.getMode(widthSpec),
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width, !vertical),
                    getChildMeasureSpec(View.MeasureSpec.getSize(heightSpec), View.MeasureSpec.getMode(heightSpec),
                            getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height, vertical));
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Handed back to the recycler right away so the view can be reused when layout runs.
            recycler.recycleView(child);
            // Example, vertical list with items 100 and 150 high and 300 and 280 wide: height
            // becomes 250 and width 300, before padding is added.
            width = vertical ? Math.max(width, w) : width + w;
            height = vertical ? height + h : Math.max(height, h);
        }
        // chooseSize keeps an EXACTLY size, caps the total at an AT_MOST size and never goes below
        // the minimum.
        setMeasuredDimension(chooseSize(widthSpec, width + getPaddingLeft() + getPaddingRight(), getMinimumWidth()),
                chooseSize(heightSpec, height + getPaddingTop() + getPaddingBottom(), getMinimumHeight()));
    }
}
