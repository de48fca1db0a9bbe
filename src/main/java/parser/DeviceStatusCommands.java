/*
 * Stores the answer's SD card code, which DeviceStatusText reads later.
 */
package parser;

import com.dalterex.app.core.modules.camera.model.Device;

import java.util.Map;

/**
 * Reads a dashcam's storage answer.
 */
public class DeviceStatusCommands {

    /** "sdcard" is 0 ready, 1 needs formatting, 2 no card. */
    public void parseSdcardStatus(Device device, Map<String, String> parms) {
        String state = parms.get("sdcard");
        if (state != null) {
            // A non-numeric value throws NumberFormatException to the caller; an absent key leaves
            // the old state.
            device.status.sdcardState = Integer.parseInt(state);
        }
    }
}
