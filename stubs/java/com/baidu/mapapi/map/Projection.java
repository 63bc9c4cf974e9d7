// Stand-in for Baidu Map SDK's Projection: a plain linear projection around the map status centre and zoom.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point p) {
        return map.fromScreen(p.x, p.y);
    }

    public Point toScreenLocation(LatLng p) {
        return map.toScreen(p);
    }
}
