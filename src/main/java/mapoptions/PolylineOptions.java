/*
 * Keeps a list of points and a payload, and converts every point to Baidu or Google coordinates
 * each time options are built; the payload is not put into either.
 */
package mapoptions;

import com.dalterex.app.core.libs.maps.modle.VLatlng;

import java.util.ArrayList;
import java.util.List;

/**
 * A line to draw on either map through its points, and the data it carries.
 */
public class PolylineOptions {

    private final List<VLatlng> points;
    private final Object data;

    public PolylineOptions(List<VLatlng> points, Object data) {
        // The list is held, not copied, so later changes to it appear in options built afterwards.
        this.points = points;
        this.data = data;
    }

    public com.baidu.mapapi.map.PolylineOptions toBaiduOptions() {
        List<com.baidu.mapapi.model.LatLng> latLngs = new ArrayList<>();
        for (VLatlng point : points) {
            latLngs.add(point.toBaidu());
        }
        // An empty point list gives options with no points.
        return new com.baidu.mapapi.map.PolylineOptions().points(latLngs);
    }

    public com.google.android.gms.maps.model.PolylineOptions getGoogleOptions() {
        com.google.android.gms.maps.model.PolylineOptions options = new com.google.android.gms.maps.model.PolylineOptions();
        for (VLatlng point : points) {
            options.add(point.toGoogle());
        }
        return options;
    }

    public Object getData() {
        return data;
    }
}
