/*
 * Stand-in for FastBle's BleManager (the FastBle library is not served): drives Android's
 * Bluetooth classes to turn Bluetooth on, list bonded devices, scan by name, connect over GATT,
 * set the MTU, turn notifications on and write.
 */
package r0;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import t0.b_2;
import t0.d_2;
import t0.e_2;
import t0.i_2;
import t0.k_2;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Timer timer = new Timer("ble", true);
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    private Application context;
    private int splitWriteNum = 20;
    private int reconnectCount;
    private long connectTimeoutMs = 10000;
    private w0.b_2 scanRule = new w0.b_2.a_2().b();
    private ScanCallback activeScan;
    private i_2 scanListener;
    private List<BleDevice> found;
    private TimerTask scanEnd;

    public static a_2 j() {
        return INSTANCE;
    }

    /** Writes longer than num bytes go in several packets. */
    public void D(int num) {
        splitWriteNum = num;
    }

    public void q(Application app) {
        context = app;
    }

    /** FastBle's own log; this stand-in keeps none. */
    public a_2 e(boolean enableLog) {
        return this;
    }

    /** A failed connect is tried count more times. */
    public a_2 C(int count, long intervalMs) {
        reconnectCount = count;
        return this;
    }

    /** A connect that has not succeeded after timeoutMs fails. */
    public a_2 B(long timeoutMs) {
        connectTimeoutMs = timeoutMs;
        return this;
    }

    public BluetoothAdapter f() {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Whether Bluetooth is on. */
    public boolean s() {
        return f() != null && f().isEnabled();
    }

    /** Turns Bluetooth on. */
    @SuppressWarnings("deprecation")
    public void d() {
        f().enable();
    }

    public void r(w0.b_2 rule) {
        scanRule = rule;
    }

    /** Scans for devices that fit the scan rule until a() or the rule's timeout. */
    public synchronized void y(i_2 callback) {
        BluetoothLeScanner scanner = s() ? f().getBluetoothLeScanner() : null;
        if (scanner == null) {
            callback.b(false);
            return;
        }
        found = new ArrayList<>();
        scanListener = callback;
        ScanCallback scan = new ScanCallback() {
            @Override
            public void onScanResult(int type, ScanResult result) {
                onFound(this, result.getDevice());
            }
        };
        activeScan = scan;
        scanEnd = new TimerTask() {
            @Override
            public void run() {
                a();
            }
        };
        timer.schedule(scanEnd, scanRule.timeoutMs);
        callback.b(true);
        if (activeScan == scan) {
            scanner.startScan(null, new ScanSettings.Builder().build(), scan);
        }
    }

    private synchronized void onFound(ScanCallback scan, BluetoothDevice device) {
        if (scan != activeScan || !scanRule.matches(device.getName())) {
            return;
        }
        for (BleDevice known : found) {
            if (known.getMac().equals(device.getAddress())) {
                return;
            }
        }
        BleDevice bleDevice = new BleDevice(device);
        found.add(bleDevice);
        scanListener.a(bleDevice);
    }

    /** Ends the scan, handing the devices found to the scan's callback. */
    public synchronized void a() {
        if (activeScan == null) {
            return;
        }
        BluetoothLeScanner scanner = f().getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(activeScan);
        }
        scanEnd.cancel();
        activeScan = null;
        scanListener.d(found);
    }

    public BluetoothGatt b(BleDevice device, b_2 callback) {
        callback.f();
        Connection connection = new Connection(device, callback, reconnectCount);
        connections.put(device.getMac(), connection);
        return connection.open();
    }

    /** Whether the device is connected. */
    public boolean t(BleDevice device) {
        Connection connection = connections.get(device.getMac());
        return connection != null && connection.connected;
    }

    /** Disconnects the device. */
    public void c(BleDevice device) {
        Connection connection = connections.remove(device.getMac());
        if (connection != null) {
            connection.activeDisconnect = true;
            connection.gatt.disconnect();
            connection.gatt.close();
        }
    }

    public void A(BleDevice device, int mtu, d_2 callback) {
        Connection connection = connections.get(device.getMac());
        connection.mtuCallback = callback;
        if (!connection.gatt.requestMtu(mtu)) {
            callback.f(new v0.a_2(102, "requestMtu failed"));
        }
    }

    /** Turns notifications of the characteristic on. */
    public void v(BleDevice device, String service, String characteristic, e_2 callback) {
        Connection connection = connections.get(device.getMac());
        BluetoothGattCharacteristic ch = connection == null ? null : connection.find(service, characteristic);
        if (ch == null || !connection.gatt.setCharacteristicNotification(ch, true)) {
            callback.f(new v0.a_2(103, "notify not possible for " + characteristic));
            return;
        }
        connection.notifyCallbacks.put(ch.getUuid(), callback);
        BluetoothGattDescriptor cccd = ch.getDescriptor(CCCD);
        if (cccd == null) {
            callback.g();
            return;
        }
        connection.descriptorCallback = callback;
        cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!connection.gatt.writeDescriptor(cccd)) {
            callback.f(new v0.a_2(103, "notify descriptor not written"));
        }
    }

    /** Writes data to the characteristic, in packets of at most the split size. */
    public void G(BleDevice device, String service, String characteristic, byte[] data, k_2 callback) {
        Connection connection = connections.get(device.getMac());
        BluetoothGattCharacteristic ch = connection == null ? null : connection.find(service, characteristic);
        if (ch == null) {
            callback.e(new v0.a_2(104, "no characteristic " + characteristic));
            return;
        }
        int total = (data.length + splitWriteNum - 1) / splitWriteNum;
        for (int i = 0; i < total; i++) {
            byte[] packet = java.util.Arrays.copyOfRange(data, i * splitWriteNum, Math.min(data.length, (i + 1) * splitWriteNum));
            connection.writeResult = null;
            ch.setValue(packet);
            if (!connection.gatt.writeCharacteristic(ch) || Boolean.FALSE.equals(connection.writeResult)) {
                callback.e(new v0.a_2(104, "write failed"));
                return;
            }
            callback.f(i + 1, total, packet);
        }
    }

    /** One device's GATT connection. */
    private class Connection {
        final BleDevice device;
        final b_2 callback;
        final Map<UUID, e_2> notifyCallbacks = new ConcurrentHashMap<>();
        int retries;
        BluetoothGatt gatt;
        volatile boolean connected;
        boolean activeDisconnect;
        d_2 mtuCallback;
        e_2 descriptorCallback;
        Boolean writeResult;
        TimerTask timeout;

        Connection(BleDevice device, b_2 callback, int retries) {
            this.device = device;
            this.callback = callback;
            this.retries = retries;
        }

        BluetoothGatt open() {
            timeout = new TimerTask() {
                @Override
                public void run() {
                    fail("connect timeout");
                }
            };
            timer.schedule(timeout, connectTimeoutMs);
            gatt = device.getDevice().connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
            return gatt;
        }

        synchronized void fail(String why) {
            if (connected || connections.get(device.getMac()) != this) {
                return;
            }
            timeout.cancel();
            if (gatt != null) {
                gatt.close();
            }
            if (retries-- > 0) {
                open();
                return;
            }
            connections.remove(device.getMac());
            callback.c(device, new v0.a_2(101, why));
        }

        BluetoothGattCharacteristic find(String service, String characteristic) {
            android.bluetooth.BluetoothGattService s = gatt.getService(UUID.fromString(service));
            return s == null ? null : s.getCharacteristic(UUID.fromString(characteristic));
        }

        final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                gatt = g;
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (!g.discoverServices()) {
                        fail("no services");
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (connected) {
                        connected = false;
                        connections.remove(device.getMac(), Connection.this);
                        callback.e(activeDisconnect, device, g, status);
                    } else {
                        fail("disconnected, status " + status);
                    }
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    fail("service discovery failed");
                    return;
                }
                connected = true;
                timeout.cancel();
                callback.d(device, g, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                if (mtuCallback != null) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        mtuCallback.e(mtu);
                    } else {
                        mtuCallback.f(new v0.a_2(102, "mtu status " + status));
                    }
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                if (descriptorCallback != null) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        descriptorCallback.g();
                    } else {
                        descriptorCallback.f(new v0.a_2(103, "descriptor status " + status));
                    }
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
                writeResult = status == BluetoothGatt.GATT_SUCCESS;
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
                e_2 notify = notifyCallbacks.get(ch.getUuid());
                if (notify != null) {
                    notify.e(value);
                }
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
                onCharacteristicChanged(g, ch, ch.getValue());
            }
        };
    }
}
