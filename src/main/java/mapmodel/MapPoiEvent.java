/*
 * Carries the Baidu MapPoi of the clicked base-map place.
 */
package mapmodel;

import com.baidu.mapapi.map.MapPoi;

/**
 * A click on a place of the base map.
 */
public class MapPoiEvent {

    public final MapPoi poi;

    public MapPoiEvent(MapPoi poi) {
        this.poi = poi;
    }
}
