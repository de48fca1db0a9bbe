/*
 * Stand-in for FastBle's BleManager (the FastBle library is not served): drives Android's
 * Bluetooth classes to turn Bluetooth on, list bonded devices, scan by name, connect over GATT,
 * set the MTU, turn notifications on and write.
 */
package com.clj.fastble;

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

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

public class BleManager {

    private static final BleManager INSTANCE = new BleManager();
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Timer timer = new Timer("ble", true);
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    private Application context;
    private int splitWriteNum = 20;
    private int reconnectCount;
    private long connectTimeoutMs = 10000;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private ScanCallback activeScan;
    private BleScanCallback scanListener;
    private List<BleDevice> found;
    private TimerTask scanEnd;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /** Writes longer than num bytes go in several packets. */
    public void setSplitWriteNum(int num) {
        splitWriteNum = num;
    }

    public void init(Application app) {
        context = app;
    }

    /** FastBle's own log; this stand-in keeps none. */
    public BleManager enableLog(boolean enableLog) {
        return this;
    }

    /** A failed connect is tried count more times. */
    public BleManager setReConnectCount(int count, long intervalMs) {
        // intervalMs is ignored: a failed attempt is retried at once, where FastBle waits that
        // interval between attempts.
        reconnectCount = count;
        return this;
    }

    /** A connect that has not succeeded after timeoutMs fails. */
    public BleManager setConnectOverTime(long timeoutMs) {
        connectTimeoutMs = timeoutMs;
        return this;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Whether Bluetooth is on. */
    public boolean isBlueEnable() {
        return getBluetoothAdapter() != null && getBluetoothAdapter().isEnabled();
    }

    /** Turns Bluetooth on. */
    @SuppressWarnings("deprecation")
    public void enableBluetooth() {
        getBluetoothAdapter().enable();
    }

    public void initScanRule(BleScanRuleConfig rule) {
        scanRule = rule;
    }

    /** Scans for devices that fit the scan rule until cancelScan() or the rule's timeout. */
    public synchronized void scan(BleScanCallback callback) {
        BluetoothLeScanner scanner = isBlueEnable() ? getBluetoothAdapter().getBluetoothLeScanner() : null;
        if (scanner == null) {
            callback.onScanStarted(false);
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
                cancelScan();
            }
        };
        timer.schedule(scanEnd, scanRule.timeoutMs);
        callback.onScanStarted(true);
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
        scanListener.onScanning(bleDevice);
    }

    /** Ends the scan, handing the devices found to the scan's callback. */
    public synchronized void cancelScan() {
        if (activeScan == null) {
            return;
        }
        BluetoothLeScanner scanner = getBluetoothAdapter().getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(activeScan);
        }
        scanEnd.cancel();
        activeScan = null;
        scanListener.onScanFinished(found);
    }

    public BluetoothGatt connect(BleDevice device, BleGattCallback callback) {
        callback.onStartConnect();
        Connection connection = new Connection(device, callback, reconnectCount);
        connections.put(device.getMac(), connection);
        return connection.open();
    }

    /** Whether the device is connected. */
    public boolean isConnected(BleDevice device) {
        Connection connection = connections.get(device.getMac());
        return connection != null && connection.connected;
    }

    /** Disconnects the device. */
    public void disconnect(BleDevice device) {
        Connection connection = connections.remove(device.getMac());
        if (connection != null) {
            connection.activeDisconnect = true;
            connection.gatt.disconnect();
            connection.gatt.close();
        }
    }

    public void setMtu(BleDevice device, int mtu, BleMtuChangedCallback callback) {
        Connection connection = connections.get(device.getMac());
        connection.mtuCallback = callback;
        if (!connection.gatt.requestMtu(mtu)) {
            callback.onSetMTUFailure(new BleException(102, "requestMtu failed"));
        }
    }

    /** Turns notifications of the characteristic on. */
    public void notify(BleDevice device, String service, String characteristic, BleNotifyCallback callback) {
        Connection connection = connections.get(device.getMac());
        BluetoothGattCharacteristic ch = connection == null ? null : connection.find(service, characteristic);
        if (ch == null || !connection.gatt.setCharacteristicNotification(ch, true)) {
            callback.onNotifyFailure(new BleException(103, "notify not possible for " + characteristic));
            return;
        }
        connection.notifyCallbacks.put(ch.getUuid(), callback);
        BluetoothGattDescriptor cccd = ch.getDescriptor(CCCD);
        if (cccd == null) {
            callback.onNotifySuccess();
            return;
        }
        connection.descriptorCallback = callback;
        cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!connection.gatt.writeDescriptor(cccd)) {
            callback.onNotifyFailure(new BleException(103, "notify descriptor not written"));
        }
    }

    /** Writes data to the characteristic, in packets of at most the split size. */
    public void write(BleDevice device, String service, String characteristic, byte[] data, BleWriteCallback callback) {
        Connection connection = connections.get(device.getMac());
        BluetoothGattCharacteristic ch = connection == null ? null : connection.find(service, characteristic);
        if (ch == null) {
            callback.onWriteFailure(new BleException(104, "no characteristic " + characteristic));
            return;
        }
        int total = (data.length + splitWriteNum - 1) / splitWriteNum;
        // Packets go out one after another without waiting for each onCharacteristicWrite, where
        // FastBle sends the next packet once the previous write has been reported.
        for (int i = 0; i < total; i++) {
            byte[] packet = java.util.Arrays.copyOfRange(data, i * splitWriteNum, Math.min(data.length, (i + 1) * splitWriteNum));
            connection.writeResult = null;
            ch.setValue(packet);
            if (!connection.gatt.writeCharacteristic(ch) || Boolean.FALSE.equals(connection.writeResult)) {
                callback.onWriteFailure(new BleException(104, "write failed"));
                return;
            }
            callback.onWriteSuccess(i + 1, total, packet);
        }
    }

    /** One device's GATT connection. */
    private class Connection {
        final BleDevice device;
        final BleGattCallback callback;
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new ConcurrentHashMap<>();
        int retries;
        BluetoothGatt gatt;
        volatile boolean connected;
        boolean activeDisconnect;
        BleMtuChangedCallback mtuCallback;
        BleNotifyCallback descriptorCallback;
        Boolean writeResult;
        TimerTask timeout;

        Connection(BleDevice device, BleGattCallback callback, int retries) {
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
            callback.onConnectFail(device, new BleException(101, why));
        }

        BluetoothGattCharacteristic find(String service, String characteristic) {
            android.bluetooth.BluetoothGattService s = gatt.getService(UUID.fromString(service));
            return s == null ? null : s.getCharacteristic(UUID.fromString(characteristic));
        }

        /**
         * These callbacks, and the user callbacks they call, run on Android's GATT callback thread
         * here; FastBle delivers its callbacks on the main thread.
         */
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
                        callback.onDisConnected(activeDisconnect, device, g, status);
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
                callback.onConnectSuccess(device, g, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                if (mtuCallback != null) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        mtuCallback.onMtuChanged(mtu);
                    } else {
                        mtuCallback.onSetMTUFailure(new BleException(102, "mtu status " + status));
                    }
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                if (descriptorCallback != null) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        descriptorCallback.onNotifySuccess();
                    } else {
                        descriptorCallback.onNotifyFailure(new BleException(103, "descriptor status " + status));
                    }
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
                writeResult = status == BluetoothGatt.GATT_SUCCESS;
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
                BleNotifyCallback notify = notifyCallbacks.get(ch.getUuid());
                if (notify != null) {
                    notify.onCharacteristicChanged(value);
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
