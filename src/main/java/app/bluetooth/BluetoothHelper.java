package app.bluetooth;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.clj.fastble.data.BleDevice;
import com.dalterex.libs.transport.model.BaseResponse;

import utils.Logger;
import utils.ThreadUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import receiver.BleDataCallback;

import t0.b_2;
import t0.d_2;
import t0.e_2;
import t0.i_2;
import t0.k_2;

import x0.c_2;

/**
 * Connect, notify and write block on a latch, so call them off the main thread. Only one device is
 * tracked, in connectedDevice.
 */
public class BluetoothHelper {
    private final static String TAG = "BluetoothHelper";
    public final static boolean debug = false;
    public final r0.a_2 bleManager;
    public BleDevice connectedDevice = null;
    /**
     * Requested when a connection succeeds, so changing it affects only later connections.
     */
    public int mtu = 128;

    public BluetoothHelper(Context context) {
        bleManager = r0.a_2.j();
        bleManager.D(512);
        // context must be an Application instance, or this cast throws ClassCastException.
        bleManager.q((Application) context);
        bleManager.e(true).C(1, 8000).B(8000);
    }

    @SuppressLint("MissingPermission")
    public @Nullable
    BleDevice findBondedDevice(String targetName) {
        // Returns only a bonded device whose name matches exactly and that also reports connected.
        // An empty name or no match gives null.
        if (TextUtils.isEmpty(targetName)) return null;
        Set<BluetoothDevice> bondedDevices = r0.a_2.j().f().getBondedDevices();
        // The platform may return null here.
        if (bondedDevices != null) {
            for (BluetoothDevice device : bondedDevices) {
                Logger.debug(TAG, "Pair =" + device.getName());
                BleDevice bleDevice;
                if (targetName.equals(device.getName()) && isDeviceConnected(device)) {
                    bleDevice = new BleDevice(device);
                    return bleDevice;
                }
            }
        }
        return null;
    }

    public boolean isDeviceConnected(BluetoothDevice device) {
        boolean connected = false;
        try {
            // isConnected is not in the public BluetoothDevice API, so it is reached by
            // reflection. Any failure, including unboxing a null result, is logged and counts as
            // not connected.
            connected = (boolean) device.getClass().getMethod("isConnected").invoke(device);
        } catch (Exception e) {
            Logger.info(TAG, "isConnected failed!", e);
        }
        return connected;
    }

    public BaseResponse enableNotify(final GattTarget target, final BleDataCallback callback) {
        // Status stays -1 unless a callback sets it. So having no tracked device, a timeout or an
        // interrupt all report failure.
        final BaseResponse result = new BaseResponse(-1);
        if ((connectedDevice == null) || !(bleManager.t(connectedDevice))) {
            Logger.warn(TAG, "notify isConnected false");
            return result;
        }
        // Waits up to 8000 ms for the first success or failure callback.
        final CountDownLatch latch = new CountDownLatch(1);
        bleManager.v(connectedDevice, target.getCharacteristicUuid(), target.getServiceUuid(), new e_2() {
            @Override
            public void f(v0.a_2 exception) {
                Logger.warn(TAG, "onNotifyFailure " + target.getServiceUuid() + ": " + exception);
                result.status = -1;
                latch.countDown();
            }

            @Override
            public void e(byte[] bytes) {
                // Keeps firing after this method returns, once per received value. The callback
                // may be null.
                Logger.debug(TAG, "onCharacteristicChanged " + c_2.b(bytes));
                if (callback != null) {
                    callback.onDataReceived(bytes, bytes.length);
                }
            }

            @Override
            public void g() {
                Logger.debug(TAG, "onNotifySuccess " + target.getServiceUuid());
                result.status = 0;
                latch.countDown();
            }
        });
        try {
            latch.await(8000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.info(TAG, "write latch.await ", e);
        }
        return result;
    }

    @WorkerThread
    public @Nullable
    BleDevice connectByName(String targetName) {
        // Returns null without trying if the name is empty or Bluetooth cannot be turned on.
        if (TextUtils.isEmpty(targetName) || !ensureBluetoothEnabled()) return null;
        // Reuses the tracked device when the manager check passes and its f() equals the name.
        if ((connectedDevice != null) && bleManager.t(connectedDevice) && connectedDevice.f().equals(targetName)) {
            Logger.debug(TAG, "already BLE device " + targetName);
            return connectedDevice;
        }
        // The old device is passed to c() and forgotten before a new scan starts.
        if (connectedDevice != null) {
            bleManager.c(connectedDevice);
            connectedDevice = null;
        }
        configureScan(targetName);
        final CountDownLatch latch = new CountDownLatch(1);
        // Scan, connect and the MTU request share one latch, with 16000 ms (8000 * 2) for the
        // whole chain.
        bleManager.y(new PairScanCallback(this, latch, targetName));
        try {
            latch.await(8000 * 2, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.info(TAG, "latch.await ", e);
        }
        // connectedDevice is only set on a successful connect, so a failed attempt returns null.
        return connectedDevice;
    }

    public final void configureScan(String targetName) {
        w0.b_2 scanRuleConfig = new w0.b_2.a_2().c(true, targetName).d(8000).b();
        bleManager.r(scanRuleConfig);
    }

    @WorkerThread
    public boolean ensureBluetoothEnabled() {
        if (!bleManager.s()) {
            Logger.debug(TAG, "isBlueEnable false 1");
            bleManager.d();
            // At most five one-second sleeps, about 5 s. Once Bluetooth is on, the remaining
            // passes skip the sleep.
            for (int i = 0; i < 5; i++) {
                if (!bleManager.s()) ThreadUtils.sleep(1000);
            }
        }
        if (bleManager.s()) return true;
        Logger.debug(TAG, "isBlueEnable false 2");
        return false;
    }

    @WorkerThread
    public BaseResponse writeCharacteristic(final GattTarget target, byte[] data) {
        // Status stays -1 if there is no device, on timeout or on interrupt.
        final BaseResponse result = new BaseResponse(-1);
        if ((connectedDevice == null) || !(bleManager.t(connectedDevice))) {
            Logger.warn(TAG, "write isConnected false");
            return result;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        bleManager.G(connectedDevice, target.getCharacteristicUuid(), target.getServiceUuid(), data, new k_2() {
            @Override
            public void e(v0.a_2 bleException) {
                Logger.warn(TAG, "onWriteFailure " + target.getServiceUuid() + " : " + bleException);
                result.status = -1;
                latch.countDown();
            }

            @Override
            public void f(int current, int total, byte[] justWrite) {
                Logger.debug(TAG, "onWriteSuccess " + target.getServiceUuid() + " : " + c_2.b(justWrite));
                // The first progress callback counts as success and releases the wait, whatever
                // current and total are.
                result.status = 0;
                latch.countDown();
            }
        });
        try {
            latch.await(8000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.info(TAG, "write latch.await ", e);
        }
        return result;
    }

    public @Nullable
    BleDevice getConnectedDevice() {
        return connectedDevice;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    /**
     * Drives the scan and the connect. Every path that ends the attempt counts the shared latch
     * down.
     */
    public static class PairScanCallback extends i_2 {
        final BluetoothHelper helper;
        final CountDownLatch latch;
        final String targetName;
        BleDevice matchedDevice = null;

        public PairScanCallback(BluetoothHelper helper, CountDownLatch latch, String targetName) {
            this.helper = helper;
            this.latch = latch;
            this.targetName = targetName;
        }

        @Override
        public void a(BleDevice bleDevice) {
            Logger.debug(TAG, "pair onScanning " + bleDevice.f());
            // Each scanned device triggers the manager's a() call.
            getBleManager(helper).a();
        }

        @Override
        public void b(boolean scanStarted) {
            Logger.debug(TAG, "pair onScanStarted " + scanStarted);
            // A scan that did not start ends the wait at once.
            if (!scanStarted) {
                latch.countDown();
                return;
            }
            // A bonded, connected device with the target name is preferred over scan results.
            matchedDevice = helper.findBondedDevice(targetName);
            if (matchedDevice != null) {
                Logger.debug(TAG, "pair onScanStarted pairAndConnDevice");
                getBleManager(helper).a();
            }
        }

        @Override
        public void d(List<BleDevice> scanResultList) {
            Logger.debug(TAG, "pair onScanFinished " + (scanResultList != null ? scanResultList.size() : 0));
            // With no preferred device and no results, nothing is connected and the wait ends.
            if (matchedDevice == null && (scanResultList == null || scanResultList.isEmpty())) {
                latch.countDown();
                return;
            }
            // scanResultList is read only when there is no preferred device, and by then it is
            // non-empty.
            BleDevice conn = matchedDevice != null ? matchedDevice : scanResultList.get(0);
            getBleManager(helper).b(conn, new ConnectCallback(this, conn));
        }

        public class ConnectCallback extends b_2 {
            private final BleDevice connectingDevice;
            private final PairScanCallback pairCallback;

            public ConnectCallback(PairScanCallback pairCallback, BleDevice pairDevice) {
                this.pairCallback = pairCallback;
                this.connectingDevice = pairDevice;
            }

            @Override
            public void c(BleDevice bleDevice, v0.a_2 exception) {
                Logger.warn(TAG, "(连接失败) " + bleDevice.f() + " " + exception);
                pairCallback.latch.countDown();
            }

            @Override
            public void d(BleDevice bleDevice, BluetoothGatt bluetoothGatt, int i) {
                Logger.warn(TAG, "(连接成功) " + bleDevice.f());
                // Stored before the MTU request, so the device is kept even if the MTU change
                // fails.
                setConnectedDevice(pairCallback.helper, bleDevice);
                getBleManager(pairCallback.helper).A(bleDevice, getMtu(pairCallback.helper), new d_2() {
                    @Override
                    public void e(int mtu) {
                        Logger.warn(TAG, "onMtuChanged " + mtu);
                        // Either MTU outcome releases the wait. The latch counts once, and later
                        // countDown calls do nothing.
                        pairCallback.latch.countDown();
                    }

                    @Override
                    public void f(v0.a_2 exception) {
                        Logger.warn(TAG, "onSetMTUFailure " + exception);
                        pairCallback.latch.countDown();
                    }
                });
            }

            @Override
            public void e(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int i) {
                Logger.warn(TAG, "(连接断开) " + bleDevice.f());
                // A disconnect also ends the wait, but connectedDevice is not cleared.
                pairCallback.latch.countDown();
            }

            @Override
            public void f() {
                // connectingDevice is used only for this log.
                Logger.warn(TAG, "(开始连接) " + connectingDevice.f());
            }
        }
    }

    public static r0.a_2 getBleManager(BluetoothHelper helper) {
        return helper.bleManager;
    }

    /**
     * Returns the value just assigned.
     */
    public static BleDevice setConnectedDevice(BluetoothHelper helper, BleDevice connectedDevice) {
        return helper.connectedDevice = connectedDevice;
    }

    public static int getMtu(BluetoothHelper helper) {
        return helper.mtu;
    }
}
