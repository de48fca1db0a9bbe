/*
 * Shared holder of the current device, reached through get(); open only stores the device.
 */
package preview;

import com.dalterex.app.core.modules.camera.model.Device;

/**
 * The open protocol link of a type 7 device.
 */
public class ProtocolManager {

    private static final ProtocolManager INSTANCE = new ProtocolManager();

    public Device device;

    public static ProtocolManager get() {
        return INSTANCE;
    }

    public void open(Device device) {
        // Replaces any held device without clearing its status; only disconnect calls clearStatus.
        this.device = device;
    }

    /** Closes the link and marks its device disconnected. */
    public void disconnect() {
        // With nothing open, disconnect does nothing.
        if (device != null) {
            device.clearStatus();
            device = null;
        }
    }
}
