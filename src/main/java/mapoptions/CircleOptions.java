/*
 * Keeps a centre and an integer radius and builds a fresh Baidu or Google circle option from them
 * on each call, converting the centre through VLatlng.
 */
package mapoptions;

import com.dalterex.app.core.libs.maps.modle.VLatlng;

/**
 * A circle to draw on either map: its centre and its radius in metres.
 */
public class CircleOptions {

    private final VLatlng center;
    private final int radius;

    public CircleOptions(VLatlng center, int radius) {
        this.center = center;
        this.radius = radius;
    }

    public com.baidu.mapapi.map.CircleOptions toBaiduOptions() {
        return new com.baidu.mapapi.map.CircleOptions().center(center.toBaidu()).radius(radius);
    }

    public com.google.android.gms.maps.model.CircleOptions getGoogleOptions() {
        // Google's radius takes a double, so the int widens without loss.
        return new com.google.android.gms.maps.model.CircleOptions().center(center.toGoogle()).radius(radius);
    }
}
