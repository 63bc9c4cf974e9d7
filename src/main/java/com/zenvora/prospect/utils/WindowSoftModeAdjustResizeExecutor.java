/*
 * Shrinks an activity's content view to the part of the window the soft keyboard leaves visible.
 * assistActivity hooks a global layout listener onto the first child of android.R.id.content, so
 * it must run after setContentView. On each layout pass, resize reads the visible frame. When its
 * bottom has changed, resize sets the child's height and requests layout.
 */
package com.zenvora.prospect.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes adjustResize work under a full-screen or translucent window: while the soft keyboard is
 * up, the content view is shrunk to the visible part of the window.
 */
public class WindowSoftModeAdjustResizeExecutor {

    private final View content;
    private int lastVisibleHeight;

    public static void assistActivity(Activity activity) {
        new WindowSoftModeAdjustResizeExecutor(activity);
    }

    private WindowSoftModeAdjustResizeExecutor(Activity activity) {
        content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int visibleHeight = visible.bottom;
        // Returning on an unchanged bottom stops the requestLayout below from causing endless
        // layout passes.
        if (visibleHeight == lastVisibleHeight) {
            return;
        }
        lastVisibleHeight = visibleHeight;
        int fullHeight = content.getRootView().getHeight();
        int[] location = new int[2];
        content.getLocationInWindow(location);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // A hidden part larger than a quarter of the window means the keyboard is showing.
        params.height = fullHeight - visibleHeight > fullHeight / 4 ? visibleHeight - location[1] : ViewGroup.LayoutParams.MATCH_PARENT;
        content.requestLayout();
    }
}
