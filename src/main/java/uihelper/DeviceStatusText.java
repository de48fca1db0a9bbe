/*
 * Maps the SD card code that DeviceStatusCommands stores to display text.
 */
package uihelper;

import android.content.Context;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.camera.model.Device;

public class DeviceStatusText {

    /** What the device's SD card state says. */
    public static String getStorageText(Context context, Device device) {
        switch (device.status.sdcardState) {
            case 0:
                return context.getString(R.string.storage_sdcard_ready);
            case 1:
                return context.getString(R.string.storage_sdcard_need_format);
            case 2:
                return context.getString(R.string.storage_sdcard_none);
            // Any other code, including one that no answer has set, shows the unknown text.
            default:
                return context.getString(R.string.storage_sdcard_unknown);
        }
    }
}
