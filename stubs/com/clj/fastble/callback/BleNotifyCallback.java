/*
 * Stand-in for FastBle's BleNotifyCallback.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {

    /** Notifications are on. */
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    /** The device sent a value. */
    public abstract void onCharacteristicChanged(byte[] data);
}
