/*
 * Wraps the Runnable its creator passes and runs it on every cancel; CameraPermissionHelper passes
 * its clear.
 */
package launcher;

/**
 * A refused permission request; cancel drops its callbacks, so no late answer reaches them.
 */
public class PermissionRequest {

    private final Runnable release;

    public PermissionRequest(Runnable release) {
        this.release = release;
    }

    public void cancel() {
        release.run();
    }
}
