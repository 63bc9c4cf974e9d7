/*
 * A ViewPager that keeps a row of dot views in an external ViewGroup set through setIndicator.
 * updateData rebuilds one dot per adapter page and marks the current page. A page-change listener
 * added in the constructor marks each newly selected page. setIndicator and the adapter must both
 * be set before updateData, or no dots appear.
 */
package com.zenvora.prospect.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenvora.prospect.bean.MobileDevice;

/**
 * Pollutant pager that keeps a dot indicator: one dot per page, the current page's dot
 * highlighted.
 */
public class PatrolPollutionViewpager extends ViewPager {

    private static final int DOT_COLOR = Color.parseColor("#D8D8D8");
    private static final int DOT_CHECKED_COLOR = Color.parseColor("#50C3B4");

    private ViewGroup indicator;

    public PatrolPollutionViewpager(Context context) {
        this(context, null);
    }

    public PatrolPollutionViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                checkDot(position);
            }
        });
    }

    public void setIndicator(ViewGroup indicator) {
        this.indicator = indicator;
    }

    /**
     * Rebuilds the indicator for the adapter's pages; a single page shows no dots.
     */
    public void updateData(MobileDevice data) {
        if (indicator == null) return;
        indicator.removeAllViews();
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (count <= 1) return;
        // This converts 6 dp to pixels. At density 3 it gives 18 px dots with 9 px margins on each
        // side.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = params.rightMargin = size / 2;
            indicator.addView(dot, params);
        }
        // Only checkDot gives the dots their colour, so newly added dots need this call to be
        // visible.
        checkDot(getCurrentItem());
    }

    private void checkDot(int position) {
        if (indicator == null) return;
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // Each dot gets its own drawable, because one shared drawable would show a single
            // colour on every dot.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == position ? DOT_CHECKED_COLOR : DOT_COLOR);
            indicator.getChildAt(i).setBackground(drawable);
        }
    }
}
