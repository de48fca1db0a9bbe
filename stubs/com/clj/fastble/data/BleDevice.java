/*
 * Stand-in for FastBle's BleDevice (the FastBle library is not served): a Bluetooth device the
 * app found or is connected to.
 */
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {

    private final BluetoothDevice device;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * With a null device, getName and getMac throw here; FastBle's return null.
     */
    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return device.getName();
    }

    public String getMac() {
        return device.getAddress();
    }
}
