/*
 * Stand-in for FastBle's BleGattCallback: how a GATT connection goes.
 */
package t0;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;

public abstract class b_2 {

    /** The connection starts. */
    public abstract void f();

    /** The connection failed. */
    public abstract void c(BleDevice device, v0.a_2 exception);

    /** Connected, with the device's services discovered. */
    public abstract void d(BleDevice device, BluetoothGatt gatt, int status);

    /** Disconnected; isActiveDisConnected when the app asked for it. */
    public abstract void e(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
