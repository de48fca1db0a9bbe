/*
 * Contract with bind and unbind calls for each device and a final release.
 */
package preview;

import com.dalterex.app.core.modules.camera.model.Device;

/**
 * Takes the connected dashcam's preview frames for AR analysis.
 */
public interface WebCallback {

    void bindDevice(Device device);

    void unbindDevice(Device device);

    void release();
}
