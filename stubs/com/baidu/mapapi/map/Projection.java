/*
 * Stand-in for the Baidu map SDK's Projection (the SDK is not served): maps screen points to
 * coordinates linearly around the status's target at the view's centre, 360 degrees over
 * 256 * 2^zoom pixels.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    /**
     * Linear in both axes; the SDK uses a Mercator projection, so its latitude spacing varies,
     * unlike here.
     */
    private double degreesPerPixel() {
        return 360.0 / (256.0 * Math.pow(2, status.zoom));
    }

    public LatLng fromScreenLocation(Point point) {
        double d = degreesPerPixel();
        return new LatLng(status.target.latitude - (point.y - height / 2.0) * d,
                status.target.longitude + (point.x - width / 2.0) * d);
    }

    public Point toScreenLocation(LatLng latLng) {
        double d = degreesPerPixel();
        return new Point((int) Math.round(width / 2.0 + (latLng.longitude - status.target.longitude) / d),
                (int) Math.round(height / 2.0 - (latLng.latitude - status.target.latitude) / d));
    }
}
