/*
 * Wraps a drawn circle with no data, as its constructor passes none.
 */
package mapoverlay;

/**
 * A circle an adapter drew.
 */
public class Circle2<T, D> extends MarkerOverlay<T, D> {

    public Circle2(T circle) {
        super(circle);
    }
}
