/*
 * Wraps a drawn marker, with or without its data, through MarkerOverlay.
 */
package mapoverlay;

/**
 * A marker an adapter drew.
 */
public class Marker2<T, D> extends MarkerOverlay<T, D> {

    public Marker2(T marker) {
        super(marker);
    }

    public Marker2(T marker, D extraInfo) {
        super(marker, extraInfo);
    }
}
