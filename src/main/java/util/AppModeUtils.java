/*
 * Stateless checks that branch on the current DalterexSDK.appMode and on a Device's identity,
 * capabilities and pairing. Name checks ignore case and accept null device fields; several checks
 * just forward to DeviceUtils or DeviceConfig.
 */
package util;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.device.DeviceConfig;
import utils.Logger;
import device.DeviceUtils;

/**
 * Rules that depend on the app mode and on the device's vendor (sp), brand and model.
 */
public class AppModeUtils {

    public static boolean isAppModeIn(AppMode... modes) {
        for (AppMode mode : modes) {
            // Compares by reference against the global mode; an empty modes list gives false.
            if (DalterexSDK.appMode == mode) {
                return true;
            }
        }
        return false;
    }

    /** True when the device's sp, brand or model is one of names, in any case. */
    public static boolean deviceMatches(Device dev, String... names) {
        for (String name : names) {
            // One matching field is enough: the name ABC matches a device whose brand is abc even
            // when sp and model differ. A null name throws NullPointerException.
            if (name.equalsIgnoreCase(dev.sp) || name.equalsIgnoreCase(dev.brand) || name.equalsIgnoreCase(dev.model)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSpIn(Device dev, String... sps) {
        for (String sp : sps) {
            // A device whose sp is null simply fails to match.
            if (sp.equalsIgnoreCase(dev.sp)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isModelIn(Device dev, String... models) {
        for (String model : models) {
            if (model.equalsIgnoreCase(dev.model)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSpecialDevice(Device dev) {
        return DeviceUtils.isSpecialModel(dev);
    }

    /** Logs the device as it is reported. */
    public static void checkDevice(Device dev) {
        // Relies on the device's toString for the logged text.
        Logger.info("AppModeUtils", "check device " + dev);
    }

    /** Direct-connect modes take the address the device reports. */
    public static boolean isIpFromDevice() {
        // Same test as isAutoPreview: connectMode 1 both takes the device's address and opens the
        // preview.
        return DalterexSDK.appMode.connectMode == 1;
    }

    /** Devices with live modes for both photo and movie switch work mode by live mode. */
    public static boolean isModeSwitchable(Device dev) {
        // Accepts null; both live mode option lists must have been received.
        return dev != null && dev.params.liveModeSnapshotOptions != null && dev.params.liveModeRecOptions != null;
    }

    public static boolean isSlowCapture(Device dev) {
        // A null soc gives false.
        return "iCatch".equalsIgnoreCase(dev.soc);
    }

    /** Loop-recording dashcams (type 1) always record again after a preview. */
    public static boolean supportsRecordStatus(Device dev) {
        return dev.devType == 1;
    }

    public static boolean isRecordResumable(Device dev) {
        // Builds a new DeviceConfig on each call.
        return DeviceConfig.create(dev).isRecordStatusSupported();
    }

    /** Direct-connect modes open the preview as soon as a device connects. */
    public static boolean isAutoPreview() {
        return DalterexSDK.appMode.connectMode == 1;
    }

    /** Dashboard modes play the connected device directly. */
    public static boolean isDirectPlayMode() {
        return DeviceUtils.isDashboardMode();
    }

    /** The live platform is offered for devices that stream live. */
    public static boolean isPlatformLiveVisible(Device dev) {
        // A null device gives false before DeviceUtils is asked.
        return dev != null && DeviceUtils.supportsLiveStream(dev);
    }

    /** What the live platform knows the device by. */
    public static String getPlatformLiveArg(Device dev) {
        // Gives an empty string, not null, when there is no device.
        return dev == null ? "" : dev.devUuid;
    }

    /** The edog entrance shows for a device paired with an edog. */
    public static boolean isEdogVisible(Device dev) {
        // A null or an empty Bluetooth name both hide it.
        return dev != null && dev.trackerBTName != null && !dev.trackerBTName.isEmpty();
    }

    /** Dashboard modes show no model. */
    public static boolean isShowModel(Device dev) {
        // Ignores dev; only the app mode matters.
        return !DeviceUtils.isDashboardMode();
    }

    public static boolean isBatteryPercentSupported(Device dev) {
        // A negative capacity means no percentage; 0 still counts as supported.
        return dev.status.batteryCapactiy >= 0;
    }
}
