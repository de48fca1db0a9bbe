/*
 * Stand-in for the Baidu map SDK's Circle (the SDK is not served): a circle around a point.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Circle extends Overlay {

    public final LatLng center;
    public final int radius;

    Circle(LatLng center, int radius) {
        this.center = center;
        this.radius = radius;
    }
}
