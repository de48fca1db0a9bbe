/*
 * Holds the known capability in a volatile static field, so other threads see its latest
 * assignment.
 */
package device;

import config.DeviceCapability;

/**
 * The capability of the device the app talks to, once it is known.
 */
public class CapabilityHolder {
    public static volatile DeviceCapability finalCapability;
}
