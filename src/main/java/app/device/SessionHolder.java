/*
 * Keeps one app-wide session slot. bind replaces whatever session was there with a new Wi-Fi
 * session for the given device, and readers take it from the public field.
 */
package app.device;

import com.dalterex.app.core.modules.camera.model.Device;

/**
 * The protocol session of a type 4 device: made when the device is connected.
 */
public class SessionHolder {

    private static final SessionHolder INSTANCE = new SessionHolder();

    /**
     * Null until bind first runs.
     */
    public Session session;

    public static SessionHolder getInstance() {
        return INSTANCE;
    }

    /** Opens a session for the device over the phone's Wi-Fi. */
    public void bind(Device device) {
        // Reads device.devUuid, so a null device throws here.
        session = new Session(device.devUuid, Session.TYPE_WIFI);
    }

    public static class Session {
        public static final int TYPE_WIFI = 0;

        public final String devUuid;
        private final int type;

        public Session(String devUuid, int type) {
            this.devUuid = devUuid;
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
