/*
 * Single-method callback that receives notified bytes with a length.
 */
package receiver;

/**
 * Takes the values a Bluetooth device notifies.
 */
public interface BleDataCallback {
    void onDataReceived(byte[] data, int length);
}
