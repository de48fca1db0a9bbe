/*
 * Static checks that read a device's capacity and fill gaps in a command table.
 */
package support;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import java.util.Map;

import command.CommandEntry;

/**
 * What a device supports beyond its command table.
 */
public class DeviceSupportChecker {

    /** Live view is there unless the device says it cannot snap its screen. */
    public static boolean isLiveSupported(Device dev) {
        // Any nonzero snapScreen counts as supported, so only 0 turns live view off.
        return dev.capacity.snapScreen != 0;
    }

    /** Adds api with its default text to the table when the table lacks it and there is one. */
    public static void checkAndBind(Map<String, CommandEntry> commands, AbsApi api) {
        // An existing entry is never replaced, and an empty defaultCmd adds nothing.
        if (!commands.containsKey(api.name()) && !api.defaultCmd.isEmpty()) {
            commands.put(api.name(), new CommandEntry(api.defaultCmd));
        }
    }
}
