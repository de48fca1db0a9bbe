/*
 * Builds GATT service and characteristic targets from short prefixes; the notify and write targets
 * share service ae30 and differ only in characteristic.
 */
package ble;

import app.bluetooth.GattTarget;

public class BleUuid extends GattTarget {
    // AE01 AE02 notifyChar  writeChar
    public static final GattTarget wxNotifyUuid = new BleUuid("0000ae30", "0000ae01");

    public static final GattTarget wxWriteUuid = new BleUuid("0000ae30", "0000ae02");

    public BleUuid(String servicePrefix, String characteristicPrefix) {
        // Appends the Bluetooth base UUID tail to each prefix, so "0000ae01" becomes
        // "0000ae01-0000-1000-8000-00805f9b34fb".
        super(servicePrefix + "-0000-1000-8000-00805f9b34fb", characteristicPrefix + "-0000-1000-8000-00805f9b34fb");
    }


    public static GattTarget getNotifyUuid() {
        return wxNotifyUuid;
    }

    public static GattTarget getWriteUuid() {
        return wxWriteUuid;
    }
}
