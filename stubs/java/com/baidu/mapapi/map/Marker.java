// Stand-in for Baidu Map SDK's Marker: a kept point with icon and extra info, drawn with its icon's bottom centre on the point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    final LatLng position;
    private BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        if (map != null) {
            map.redraw();
        }
    }

    // Moves the marker to the end of the drawing order among markers of its zIndex.
    public void setToTop() {
        BaiduMap m = map;
        if (m != null && m.overlays.remove(this)) {
            m.overlays.add(this);
            m.redraw();
        }
    }

    @Override
    void draw(Canvas canvas, Paint paint, Context context) {
        Point p = map.toScreen(position);
        Bitmap b = icon == null ? null : icon.bitmap(context);
        if (b != null) {
            canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight(), null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFE53935);
            canvas.drawCircle(p.x, p.y, 6 * context.getResources().getDisplayMetrics().density, paint);
        }
    }

    // True when (x, y) lies on the icon, or within slop of it (or of the point when there is no icon).
    boolean hit(float x, float y, float slop, Context context) {
        Point p = map.toScreen(position);
        Bitmap b = icon == null ? null : icon.bitmap(context);
        float halfWidth = b == null ? 0 : b.getWidth() / 2f, height = b == null ? 0 : b.getHeight();
        return x >= p.x - halfWidth - slop && x <= p.x + halfWidth + slop && y >= p.y - height - slop && y <= p.y + slop;
    }
}
