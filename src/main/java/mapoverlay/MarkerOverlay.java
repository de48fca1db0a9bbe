/*
 * Pairs a native overlay of type T with data of type D, null when not given; both are final.
 */
package mapoverlay;

/**
 * Something an adapter drew on its map: the map's own overlay and the data it carries.
 */
public class MarkerOverlay<T, D> {

    public final T overlay;
    public final D data;

    public MarkerOverlay(T overlay) {
        this(overlay, null);
    }

    public MarkerOverlay(T overlay, D data) {
        this.overlay = overlay;
        this.data = data;
    }
}
