/*
 * Stand-in for the Baidu map SDK's MapStatus (the SDK is not served): the map's zoom level and
 * the point at its centre.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

    public final float zoom;
    public final LatLng target;

    public MapStatus(float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }
}
