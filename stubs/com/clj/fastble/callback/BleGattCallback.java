/*
 * Stand-in for FastBle's BleGattCallback: how a GATT connection goes.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;

public abstract class BleGattCallback {

    /** The connection starts. */
    public abstract void onStartConnect();

    /** The connection failed. */
    public abstract void onConnectFail(BleDevice device, BleException exception);

    /** Connected, with the device's services discovered. */
    public abstract void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status);

    /** Disconnected; isActiveDisConnected when the app asked for it. */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
