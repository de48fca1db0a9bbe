/*
 * Holds app-wide parts behind a lazily made singleton tied to DalterexSDK's context. These are a
 * config with feature switches, services with a device filter, and a capability manager that
 * builds a DeviceConfig on each call. The static device field is separate from the instance, so it
 * survives a rebuild.
 */
package component;

import android.content.Context;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.device.DeviceConfig;

/**
 * The app's shared parts: its context, config, the device filter and the capability of each
 * device. device is the dashcam connected last.
 */
public class AppComponent {

    public static Device device;
    private static AppComponent instance;

    public final Context context;
    public final Config config = new Config();
    public final Services services = new Services();
    public final CapabilityMgr capabilityMgr = new CapabilityMgr();

    private AppComponent(Context context) {
        this.context = context;
    }

    /** The component of the running app. */
    public static synchronized AppComponent getInstance() {
        // The instance is rebuilt whenever DalterexSDK returns a different context object,
        // compared by reference; a caller still holding the old instance keeps the old config,
        // services and manager.
        if (instance == null || instance.context != DalterexSDK.getContext()) {
            instance = new AppComponent(DalterexSDK.getContext());
        }
        return instance;
    }

    public static class Config {
        public final Features features = new Features();
    }

    /** The app's optional features, all on in this app. */
    public static class Features {
        public boolean isEnabled() {
            return true;
        }
    }

    public static class Services {
        public final DeviceFilter deviceFilter = new DeviceFilter();
    }

    /** Lets through replies of connected devices only. */
    public static class DeviceFilter {
        public boolean accepts(Device device) {
            // A null device is rejected before isConnected is called.
            return device != null && device.isConnected();
        }
    }

    /** A device's capability, from its feature config. */
    public static class CapabilityMgr {
        public DeviceConfig get(Device device) {
            // Delegates to DeviceConfig.create on every call; the manager itself keeps no state.
            return DeviceConfig.create(device);
        }
    }
}
