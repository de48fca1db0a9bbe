/*
 * Holds a drawn polyline and its data by passing both straight to MarkerOverlay.
 */
package mapoverlay;

/**
 * A line an adapter drew, with its data.
 */
public class PolylineOverlay<T, D> extends MarkerOverlay<T, D> {

    public PolylineOverlay(T polyline, D data) {
        super(polyline, data);
    }
}
