// Stand-in for Baidu Map SDK's MapStatusUpdate: a change of centre and/or zoom that BaiduMap applies.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    final LatLng target;
    final LatLngBounds bounds;
    final float zoom;
    final float zoomBy;

    MapStatusUpdate(LatLng target, LatLngBounds bounds, float zoom, float zoomBy) {
        this.target = target;
        this.bounds = bounds;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }
}
