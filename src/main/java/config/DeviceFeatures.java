/*
 * Holds a device's feature flags, all false until a subclass or caller sets them;
 * isRecordStatusSupported follows baseFeature alone.
 */
package config;

import com.dalterex.app.core.modules.camera.model.Device;

/**
 * The feature switches of a device; subclasses turn them on by device and app mode.
 */
public class DeviceFeatures {

    public final Device device;
    /** The dashcam's own features: recording, photos, settings. */
    public boolean baseFeature;
    public boolean vendorFeature;
    public boolean vendorSecondaryFeature;
    public boolean extraFeature;

    public DeviceFeatures(Device device) {
        this.device = device;
    }

    public boolean isRecordStatusSupported() {
        return baseFeature;
    }
}
