// Stand-in for Baidu Map SDK's TextureMapView: a FrameLayout whose one child draws the map plainly (no tiles) and turns touches into marker clicks, map clicks and drags.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class TextureMapView extends FrameLayout {

    private final BaiduMap map;

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        addView(new Surface(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final BaiduMap getMap() {
        return map;
    }

    // The stand-in keeps no state of its own across recreation: the app sets status and overlays again.
    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    // Drops the overlays and any pending listener calls.
    public void onDestroy() {
        map.destroy();
    }

    // The stand-in draws no zoom or scale controls.
    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    // The map counts as loaded once it is on screen; OnMapLoadedCallback then runs on the main thread.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                map.loaded();
            }
        });
    }

    private class Surface extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int touchSlop;
        private float downX, downY, lastX, lastY;
        private boolean dragging;

        Surface(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xFFF2EFE9);
            for (Overlay overlay : map.drawingOrder()) {
                overlay.draw(canvas, paint, getContext());
            }
            MyLocationData data = map.myLocationData;
            if (map.myLocationEnabled && data != null) {
                Point p = map.toScreen(new LatLng(data.latitude, data.longitude));
                float r = 7 * getResources().getDisplayMetrics().density;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFF2A7FFF);
                canvas.drawCircle(p.x, p.y, r, paint);
                if (map.myLocationConfiguration != null && map.myLocationConfiguration.enableDirection) {
                    double a = Math.toRadians(data.direction);
                    paint.setStrokeWidth(r / 2);
                    canvas.drawLine(p.x, p.y, (float) (p.x + 3 * r * Math.sin(a)), (float) (p.y - 3 * r * Math.cos(a)), paint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            float x = e.getX(), y = e.getY();
            // Only one-finger drags and taps are handled here. A second pointer neither
            // pinch-zooms nor rotates the map, unlike the SDK's map view.
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = x;
                    downY = lastY = y;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
                        dragging = true;
                        map.drag(0, 0, 0);
                    }
                    if (dragging) {
                        map.drag(1, x - lastX, y - lastY);
                    }
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        map.drag(2, 0, 0);
                    } else {
                        map.tap(x, y);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        map.drag(2, 0, 0);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
