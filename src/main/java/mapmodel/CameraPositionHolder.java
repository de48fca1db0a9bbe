/*
 * Wraps exactly one of the two map cameras: each constructor sets its own field and leaves the
 * other null, so callers test which getter returns non-null.
 */
package mapmodel;

import com.baidu.mapapi.map.MapStatus;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * A map's camera position as its map gives it: Baidu's MapStatus or Google's CameraPosition.
 */
public class CameraPositionHolder<B extends MapStatus, G extends CameraPosition> {

    private final B mapStatus;
    private final G cameraPosition;

    public CameraPositionHolder(B mapStatus) {
        this.mapStatus = mapStatus;
        this.cameraPosition = null;
    }

    /**
     * The overloads differ after erasure, MapStatus against CameraPosition, so the argument's type
     * picks one.
     */
    public CameraPositionHolder(G cameraPosition) {
        this.mapStatus = null;
        this.cameraPosition = cameraPosition;
    }

    /** The Baidu status, or null for a Google position. */
    public B toBaiduStatus() {
        return mapStatus;
    }

    /** The Google position, or null for a Baidu status. */
    public G getCameraPosition() {
        return cameraPosition;
    }
}
