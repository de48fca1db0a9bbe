/*
 * Copies workmode into the device status, and keeps the previous mode when the answer omits it.
 */
package parser;

import com.dalterex.app.core.modules.camera.model.Device;

import java.util.Map;

/**
 * Reads a dashcam's work mode answer.
 */
public class MediaCommands {

    public void parseWorkMode(Device device, Map<String, String> parms) {
        device.status.workMode = parms.getOrDefault("workmode", device.status.workMode);
    }
}
