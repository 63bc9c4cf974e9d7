// Stand-in for Baidu Map SDK's MapStatus: a snapshot of the map's zoom, centre on screen and visible bounds.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {

    /**
     * Unlike the SDK's MapStatus, this one lacks the target, rotate and overlook fields.
     */
    public final float zoom;
    public final Point targetScreen;
    public final LatLngBounds bound;

    MapStatus(float zoom, Point targetScreen, LatLngBounds bound) {
        this.zoom = zoom;
        this.targetScreen = targetScreen;
        this.bound = bound;
    }
}
