/*
 * An event pairing a Bluetooth device with whether it connected or disconnected; both fields are
 * final and set only in the constructor.
 */
package com.dalterex.idev.sdk.refrigerator.model;

import com.clj.fastble.data.BleDevice;

/**
 * A Bluetooth device that connected or disconnected.
 */
public class BleDeviceConnectState {
    public final BleDevice bleDevice;
    public final boolean isConnected;

    public BleDeviceConnectState(BleDevice bleDevice, boolean isConnected) {
        this.bleDevice = bleDevice;
        this.isConnected = isConnected;
    }
}
