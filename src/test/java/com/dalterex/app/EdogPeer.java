/*
 * advertise is called once per EdogStandIn to make it scannable and connectable. The interceptor
 * it installs calls join for each GATT connection. join builds the service, swaps in a forwarding
 * callback and only then reports the connection, so every later callback of that GATT passes
 * through the wrapper. Data flows from the app's write to onCharacteristicWrite, then to
 * edog.answer, then back through onCharacteristicChanged on the notify characteristic.
 */
package com.dalterex.app;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.UUID;

import standin.EdogStandIn;

/**
 * Test helper (and start helper): makes the edog stand-in a Bluetooth peer through Robolectric's
 * shadows. Its device shows in LE scans under its name; a GATT connection to it gets its service
 * (0000ae30, notify 0000ae01, write 0000ae02). Robolectric's GATT shadow does not carry a write
 * to a peer or a peer's notification, so the peer wraps the app's GATT callback: each written
 * frame goes to the stand-in, and its answers come back as notifications.
 */
public class EdogPeer {

    /**
     * Expands a short prefix onto the Bluetooth base UUID, e.g. "0000ae30" gives
     * 0000ae30-0000-1000-8000-00805f9b34fb.
     */
    private static UUID uuid(String prefix) {
        return UUID.fromString(prefix + "-0000-1000-8000-00805f9b34fb");
    }

    public static void advertise(EdogStandIn edog) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(edog.mac);
        shadowOf(device).setName(edog.name);
        // The ScanResult carries this very device object, with RSSI -50, no scan record and
        // timestamp 0, so the name and interceptor set on it are what the app gets back from its
        // scan.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
        shadowOf(device).setGattConnectionInterceptor(gatt -> join(edog, gatt));
    }

    private static void join(EdogStandIn edog, BluetoothGatt gatt) {
        // 00002902 is the standard Client Characteristic Configuration descriptor, which the app
        // writes to turn notifications on; without it that write has no target.
        BluetoothGattService service = new BluetoothGattService(uuid("0000ae30"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid("0000ae01"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(uuid("00002902"), BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(uuid("0000ae02"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        // This lets the app's setCharacteristicNotification call on the notify characteristic
        // succeed.
        shadow.allowCharacteristicNotification(notify);
        // The app's callback is read before it is replaced and kept in app. Callbacks the wrapper
        // does not override fall to BluetoothGattCallback's empty defaults and never reach the
        // app.
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                app.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
                app.onCharacteristicWrite(g, ch, status);
                // The app sees its own write confirmed first, then each frame from edog.answer as
                // a notification on the notify characteristic, in order and on this thread, before
                // this callback returns; an empty answer sends nothing.
                for (byte[] frame : edog.answer(ch.getValue())) {
                    app.onCharacteristicChanged(g, notify, frame);
                }
            }
        });
        // Reported last, so the connection-state change already runs through the wrapper and the
        // service is already discoverable when the app reacts.
        shadow.notifyConnection(edog.mac);
    }
}
