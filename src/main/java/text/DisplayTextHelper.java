/*
 * Resolves setting values to app strings through the resource table, and trims connected device
 * names in place.
 */
package text;

import android.content.Context;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import device.DeviceUtils;

/**
 * The text shown for a setting's value: the app's string of that name, else the value itself.
 */
public class DisplayTextHelper {

    public static String getDisplayText(String value) {
        Context context = DalterexSDK.getContext();
        // Only identifier-like values are looked up: 3MIN starts with a digit and comes back as it
        // is, and null comes back as null.
        int id = value == null || !value.matches("[A-Za-z_][A-Za-z0-9_]*") ? 0
                : context.getResources().getIdentifier(value, "string", context.getPackageName());
        // getIdentifier gives 0 for a missing name, so values without a matching string also pass
        // through unchanged.
        return id != 0 ? context.getString(id) : value;
    }

    /** A connected device is shown by its name without the suffix after '$' or '@'. */
    public static void onDeviceConnected(Context context, Device device) {
        device.deviceName = DeviceUtils.stripNameSuffix(device, device.deviceName);
    }
}
