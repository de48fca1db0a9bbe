/*
 * Stand-in for the Baidu map SDK's MapPoi (the SDK is not served): a named place on the base map.
 * The stand-in's view draws no base map, so only a click listener's caller makes one.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {

    public final String name;
    public final LatLng position;

    public MapPoi(String name, LatLng position) {
        this.name = name;
        this.position = position;
    }
}
