// Stand-in for PhotoView 2's OnPhotoTapListener.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    /** x and y are the tap's place across the view, from 0 to 1. */
    void onPhotoTap(ImageView view, float x, float y);
}
