/*
 * Stand-in for FastBle's BleScanCallback.
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    /** The scan started, or could not. */
    public abstract void onScanStarted(boolean success);

    /** A device that fits the scan rule was found. */
    public abstract void onScanning(BleDevice device);

    /** The scan ended with the devices it found. */
    public abstract void onScanFinished(List<BleDevice> devices);
}
