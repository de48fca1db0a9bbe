/*
 * Shared holder of the current device, reached through get(); connect only stores it and replaces
 * any earlier one, and nothing here clears it.
 */
package session;

import com.dalterex.app.core.modules.camera.model.Device;

/**
 * The API session of a type 8 device.
 */
public class ApiSessionManager {

    private static final ApiSessionManager INSTANCE = new ApiSessionManager();

    public Device device;

    public static ApiSessionManager get() {
        return INSTANCE;
    }

    public void connect(Device device) {
        this.device = device;
    }
}
