/*
 * Copies identity fields from an answer into the device, and keeps each old value whose key is
 * missing.
 */
package parser;

import com.dalterex.app.core.modules.camera.model.Device;

import java.util.Map;

/**
 * Reads a dashcam's base info answer.
 */
public class DeviceInfoCommands {

    /** Takes model, brand, sp, soc, version and hardversion where the answer gives them. */
    public void parseBaseInfo(Device device, Map<String, String> parms) {
        // An answer that carries only model updates only model; the other five lines fall back to
        // the device's current values.
        device.model = parms.getOrDefault("model", device.model);
        device.brand = parms.getOrDefault("brand", device.brand);
        device.sp = parms.getOrDefault("sp", device.sp);
        device.soc = parms.getOrDefault("soc", device.soc);
        device.version = parms.getOrDefault("version", device.version);
        device.hardversion = parms.getOrDefault("hardversion", device.hardversion);
    }
}
