// Stand-in for Baidu Map SDK's BaiduMap: keeps overlays, map status and my-location data, answers projection and bounds queries, fires the app's listeners; no tiles.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {

    final List<Overlay> overlays = new CopyOnWriteArrayList<>();
    private final TextureMapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Projection projection = new Projection(this);
    private LatLng center = new LatLng(39.915, 116.404);
    private float zoom = 12;
    MyLocationData myLocationData;
    boolean myLocationEnabled;
    MyLocationConfiguration myLocationConfiguration;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusListener;
    private OnMapLoadedCallback loadedCallback;
    private boolean loaded;
    private volatile boolean destroyed;

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChangeStart(MapStatus mapStatus, int reason);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    // A null option adds nothing and gives null.
    public final Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.getOverlay();
        overlay.map = this;
        overlays.add(overlay);
        redraw();
        return overlay;
    }

    public final List<Overlay> addOverlays(List<OverlayOptions> options) {
        if (options == null) {
            return null;
        }
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions option : options) {
            Overlay overlay = addOverlay(option);
            if (overlay != null) {
                added.add(overlay);
            }
        }
        return added;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        redraw();
    }

    public final void clear() {
        overlays.clear();
        redraw();
    }

    public final List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker && bounds.contains(((Marker) overlay).position)) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    public final void setMapStatus(MapStatusUpdate update) {
        update(update);
    }

    // Applied at once (no animation); the status listener hears start, change and finish on the main thread.
    public final void animateMapStatus(MapStatusUpdate update) {
        update(update);
    }

    private void update(MapStatusUpdate u) {
        final MapStatus before, after;
        synchronized (this) {
            before = getMapStatus();
            if (u.bounds != null) {
                center = u.bounds.getCenter();
                double dLat = u.bounds.northeast.latitude - u.bounds.southwest.latitude;
                double dLng = u.bounds.northeast.longitude - u.bounds.southwest.longitude;
                // Fits the bounds to the full view with no padding, on this stub's linear
                // projection rather than Baidu's Mercator one. With a bounds of one point, dLat
                // and dLng are zero, ppd is infinite, and the clamp below then sets zoom 21.
                double ppd = Math.min(width() / dLng, height() / dLat);
                zoom = (float) (Math.log(ppd * 360 / (256 * density())) / Math.log(2));
            }
            if (u.target != null) {
                center = u.target;
            }
            if (!Float.isNaN(u.zoom)) {
                zoom = u.zoom;
            }
            zoom = Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), zoom + u.zoomBy));
            after = getMapStatus();
        }
        redraw();
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener l = statusListener;
                if (l != null && !destroyed) {
                    l.onMapStatusChangeStart(before);
                    l.onMapStatusChangeStart(before, 3); // REASON_DEVELOPER_ANIMATION
                    l.onMapStatusChange(after);
                    l.onMapStatusChangeFinish(after);
                }
            }
        });
    }

    public final synchronized MapStatus getMapStatus() {
        int w = width(), h = height();
        LatLngBounds bound = new LatLngBounds.Builder().include(fromScreen(0, h)).include(fromScreen(w, 0)).build();
        return new MapStatus(zoom, new Point(w / 2, h / 2), bound);
    }

    public final float getMaxZoomLevel() {
        return 21;
    }

    public final float getMinZoomLevel() {
        return 4;
    }

    public final Projection getProjection() {
        return projection;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        redraw();
    }

    public final void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        redraw();
    }

    public final void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        redraw();
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    // Pixels per degree: 256 dp per 360 degrees at zoom 0, doubling with each level.
    private double ppd() {
        return 256 * density() * Math.pow(2, zoom) / 360;
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    // Before layout the display size stands in for the view size.
    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Linear in degrees on both axes, unlike Baidu's Mercator projection. Points far from the
     * center, above all to the north or south, land on other pixels than the SDK would give.
     */
    synchronized Point toScreen(LatLng p) {
        double ppd = ppd();
        return new Point((int) Math.round(width() / 2.0 + (p.longitude - center.longitude) * ppd),
                (int) Math.round(height() / 2.0 - (p.latitude - center.latitude) * ppd));
    }

    synchronized LatLng fromScreen(float x, float y) {
        double ppd = ppd();
        return new LatLng(center.latitude - (y - height() / 2.0) / ppd, center.longitude + (x - width() / 2.0) / ppd);
    }

    // Overlays in drawing order: by zIndex, then in the order kept.
    List<Overlay> drawingOrder() {
        List<Overlay> list = new ArrayList<>(overlays);
        Collections.sort(list, (a, b) -> Integer.compare(a.zIndex, b.zIndex));
        return list;
    }

    void redraw() {
        view.getChildAt(0).postInvalidate();
    }

    // A tap on the view: the topmost marker under it gets OnMarkerClickListener, else the map gets OnMapClickListener.
    void tap(float x, float y) {
        // onMapPoiClick is never called in this stub, which has no map labels, whereas Baidu calls
        // it for taps on a labelled place.
        List<Overlay> list = drawingOrder();
        float slop = 8 * density();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) instanceof Marker && ((Marker) list.get(i)).hit(x, y, slop, view.getContext())) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick((Marker) list.get(i));
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    // A drag on the view: phase 0 starts it, 1 moves the map with the finger by (dx, dy) pixels, 2 finishes it.
    void drag(int phase, float dx, float dy) {
        if (phase == 1) {
            synchronized (this) {
                double ppd = ppd();
                center = new LatLng(center.latitude + dy / ppd, center.longitude - dx / ppd);
            }
            redraw();
        }
        OnMapStatusChangeListener l = statusListener;
        if (l != null) {
            MapStatus status = getMapStatus();
            if (phase == 0) {
                l.onMapStatusChangeStart(status);
                l.onMapStatusChangeStart(status, 1); // REASON_GESTURE
            } else if (phase == 1) {
                l.onMapStatusChange(status);
            } else {
                l.onMapStatusChangeFinish(status);
            }
        }
    }

    void loaded() {
        if (!loaded && !destroyed) {
            loaded = true;
            if (loadedCallback != null) {
                loadedCallback.onMapLoaded();
            }
        }
    }

    void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        overlays.clear();
    }
}
