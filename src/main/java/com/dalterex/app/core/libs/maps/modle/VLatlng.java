/*
 * An immutable latitude-longitude pair that converts to and from the two map libraries' own LatLng
 * types by copying the numbers.
 */
package com.dalterex.app.core.libs.maps.modle;

/**
 * A point in degrees, from either map.
 */
public class VLatlng {

    public final double latitude;
    public final double longitude;

    public VLatlng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public VLatlng(com.baidu.mapapi.model.LatLng latLng) {
        this(latLng.latitude, latLng.longitude);
    }

    public VLatlng(com.google.android.gms.maps.model.LatLng latLng) {
        this(latLng.latitude, latLng.longitude);
    }

    /**
     * No coordinate-system conversion is done: the degrees are copied as they are, so a point read
     * from one library goes to the other unchanged.
     */
    public com.baidu.mapapi.model.LatLng toBaidu() {
        return new com.baidu.mapapi.model.LatLng(latitude, longitude);
    }

    public com.google.android.gms.maps.model.LatLng toGoogle() {
        return new com.google.android.gms.maps.model.LatLng(latitude, longitude);
    }
}
