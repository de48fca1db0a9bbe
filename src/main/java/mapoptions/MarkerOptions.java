/*
 * Keeps a position and a payload; each call builds fresh Baidu or Google marker options with only
 * the position, converted through VLatlng.
 */
package mapoptions;

import com.dalterex.app.core.libs.maps.modle.VLatlng;

/**
 * A marker to draw on either map: where it stands and the data it carries.
 */
public class MarkerOptions {

    private final VLatlng position;
    private final Object extraInfo;

    public MarkerOptions(VLatlng position, Object extraInfo) {
        this.position = position;
        this.extraInfo = extraInfo;
    }

    public com.baidu.mapapi.map.MarkerOptions toBaiduOptions() {
        return new com.baidu.mapapi.map.MarkerOptions().position(position.toBaidu());
    }

    public com.google.android.gms.maps.model.MarkerOptions getGoogleOptions() {
        return new com.google.android.gms.maps.model.MarkerOptions().position(position.toGoogle());
    }

    /**
     * Neither built option carries this payload, so callers fetch it here to pair with the drawn
     * marker.
     */
    public Object getExtraInfo() {
        return extraInfo;
    }
}
