// Stand-in for PhotoView 2's PhotoView: a plain ImageView (no zoom) that tells its listener where it was tapped.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private OnPhotoTapListener onPhotoTapListener;
    private float downX, downY;
    private float tapX = 0.5f, tapY = 0.5f;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                // The library measures taps across the drawn photo and ignores taps outside it.
                // Here they are measured across the whole view.
                tapX = getWidth() > 0 ? event.getX() / getWidth() : 0.5f;
                tapY = getHeight() > 0 ? event.getY() / getHeight() : 0.5f;
                performClick();
            }
        }
        return true;
    }

    /** A tap, or a click without a touch (taken at the centre), goes to the photo-tap listener. */
    @Override
    public boolean performClick() {
        super.performClick();
        if (onPhotoTapListener != null) {
            onPhotoTapListener.onPhotoTap(this, tapX, tapY);
        }
        tapX = 0.5f;
        tapY = 0.5f;
        return true;
    }
}
