/*
 * A no-argument listener run when its map is ready.
 */
package callback;

/**
 * Called once a map is set up.
 */
public interface MapReadyCallback {
    void invoke();
}
