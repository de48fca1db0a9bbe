/*
 * Stand-in for FastBle's BleScanCallback.
 */
package t0;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class i_2 {

    /** The scan started, or could not. */
    public abstract void b(boolean started);

    /** A device that fits the scan rule was found. */
    public abstract void a(BleDevice device);

    /** The scan ended with the devices it found. */
    public abstract void d(List<BleDevice> devices);
}
