/*
 * Stand-in for the Baidu map SDK's MarkerOptions (the SDK is not served).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    @Override
    Overlay create() {
        return new Marker(position);
    }
}
