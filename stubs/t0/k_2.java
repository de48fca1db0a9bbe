/*
 * Stand-in for FastBle's BleWriteCallback.
 */
package t0;

public abstract class k_2 {

    /** Packet current of total, justWrite, was written. */
    public abstract void f(int current, int total, byte[] justWrite);

    public abstract void e(v0.a_2 exception);
}
