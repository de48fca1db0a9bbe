/*
 * Compares a device's id with a session's id and reports the result as a state code.
 */
package app.device;

import com.dalterex.app.core.modules.camera.model.Device;

/**
 * Tells whether a session belongs to a device.
 */
public class SessionResolver {

    public static class Resolution {
        /** 0 when the session is the device's. */
        public final int state;

        Resolution(int state) {
            this.state = state;
        }
    }

    public static Resolution resolve(Device dev, SessionHolder.Session session) {
        // Gives 1 when the device has no id or the ids differ. When the device has an id, a null
        // session throws as its id is read.
        return new Resolution(dev.devUuid != null && dev.devUuid.equals(session.devUuid) ? 0 : 1);
    }
}
