/*
 * Carries the marker as Object; receivers cast to their map's type.
 */
package mapmodel;

/**
 * A click on a marker: the map's own marker.
 */
public class MapMarkerEvent {

    public final Object marker;

    public MapMarkerEvent(Object marker) {
        this.marker = marker;
    }
}
