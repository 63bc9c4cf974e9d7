/*
 * Holds two coordinate pairs with Lombok accessors; each value is 0.0 until set.
 */
package com.zenvora.prospect.bean;

import lombok.Data;

/**
 * A survey point: lat/lng in map coordinates, realLat/realLng as measured.
 */
@Data
public class LatlngsBean extends BaseBean {

    private double lat;
    private double lng;
    private double realLat;
    private double realLng;
}
