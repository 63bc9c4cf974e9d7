// Stand-in for Baidu Map SDK's BitmapDescriptor: a marker image, from a view drawn to a bitmap or a drawable resource.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public final class BitmapDescriptor {

    private Bitmap bitmap;
    private final int resId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        this.bitmap = bitmap;
        this.resId = resId;
    }

    // A resource is drawn to a bitmap on first use, with the map view's context; null once recycled.
    synchronized Bitmap bitmap(Context context) {
        if (bitmap == null && resId != 0) {
            Drawable d = ContextCompat.getDrawable(context, resId);
            int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 48, h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 48;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, w, h);
            d.draw(new Canvas(bitmap));
        }
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    public synchronized void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
