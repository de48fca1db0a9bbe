/*
 * Stand-in for FastBle's BleNotifyCallback.
 */
package t0;

public abstract class e_2 {

    /** Notifications are on. */
    public abstract void g();

    public abstract void f(v0.a_2 exception);

    /** The device sent a value. */
    public abstract void e(byte[] data);
}
