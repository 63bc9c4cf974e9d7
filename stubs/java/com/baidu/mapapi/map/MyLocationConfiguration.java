// Stand-in for Baidu Map SDK's MyLocationConfiguration: how the my-location dot is drawn (heading shown or not).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    final boolean enableDirection;

    // The stand-in draws its plain dot in every mode and with any marker; only the heading switch is kept.
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.enableDirection = enableDirection;
    }

    /**
     * The SDK also has FOLLOWING and COMPASS modes; only NORMAL exists here.
     */
    public enum LocationMode {
        NORMAL
    }
}
