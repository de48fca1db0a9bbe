/*
 * Wraps the FastBle manager for one BLE link at a time. connectByName picks a device (a bonded one
 * already connected, or else the first scan hit), connects to it, requests an MTU and records it
 * in connectedDevice. enableNotify and writeCharacteristic then use that shared field and block
 * the calling thread on a CountDownLatch until a library callback arrives or 8000 ms pass,
 * reporting status 0 for success and -1 otherwise. PairScanCallback and its ConnectCallback run
 * the scan and connect steps and release connectByName's latch at each terminal outcome.
 */
package app.bluetooth;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;
import com.dalterex.libs.transport.model.BaseResponse;

import utils.Logger;
import utils.ThreadUtils;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import receiver.BleDataCallback;

public class BluetoothHelper {
    private final static String TAG = "BluetoothHelper";
    public final static boolean debug = false;
    public final BleManager bleManager;
    /**
     * The single device this helper talks to; assigned through setConnectedDevice from
     * onConnectSuccess and cleared when connectByName switches to another device.
     */
    public BleDevice connectedDevice = null;
    /**
     * MTU requested right after each successful connect; changing it with setMtu affects only
     * later connections.
     */
    public int mtu = 128;

    public BluetoothHelper(Context context) {
        bleManager = BleManager.getInstance();
        // Sets FastBle's split-write packet size to 512 bytes, so longer payloads go out as
        // several packets.
        bleManager.setSplitWriteNum(512);
        // The cast requires an Application context; passing an Activity or another Context type
        // throws ClassCastException.
        bleManager.init((Application) context);
        // One reconnect attempt 8000 ms after a drop, and a connect attempt gives up after 8000
        // ms.
        bleManager.enableLog(true).setReConnectCount(1, 8000).setConnectOverTime(8000);
    }

    @SuppressLint("MissingPermission")
    public @Nullable
    BleDevice findBondedDevice(String targetName) {
        // Null or empty names return null without touching the adapter.
        if (TextUtils.isEmpty(targetName)) return null;
        Set<BluetoothDevice> bondedDevices = BleManager.getInstance().getBluetoothAdapter().getBondedDevices();
        if (bondedDevices != null) {
            for (BluetoothDevice device : bondedDevices) {
                Logger.debug(TAG, "Pair =" + device.getName());
                // A bond alone is not enough: the device must also report a live connection
                // through the reflective check, and the first such match in the bonded set wins.
                if (targetName.equals(device.getName()) && isDeviceConnected(device)) {
                    return new BleDevice(device);
                }
            }
        }
        return null;
    }

    public boolean isDeviceConnected(BluetoothDevice device) {
        boolean connected = false;
        try {
            // BluetoothDevice.isConnected is not in the public SDK, so it is reached by
            // reflection; any failure, including a missing method, leaves the result false.
            connected = (boolean) device.getClass().getMethod("isConnected").invoke(device);
        } catch (Exception e) {
            Logger.info(TAG, "isConnected failed!", e);
        }
        return connected;
    }

    public BaseResponse enableNotify(final GattTarget target, final BleDataCallback callback) {
        // Starts at -1 so that an early return, a failure callback or a timeout all report
        // failure; only onNotifySuccess sets 0.
        final BaseResponse result = new BaseResponse(-1);
        if ((connectedDevice == null) || !(bleManager.isConnected(connectedDevice))) {
            Logger.warn(TAG, "notify isConnected false");
            return result;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        bleManager.notify(connectedDevice, target.getServiceUuid(), target.getCharacteristicUuid(), new BleNotifyCallback() {
            @Override
            public void onNotifyFailure(BleException exception) {
                Logger.warn(TAG, "onNotifyFailure " + target.getCharacteristicUuid() + ": " + exception);
                result.status = -1;
                latch.countDown();
            }

            @Override
            public void onCharacteristicChanged(byte[] bytes) {
                Logger.debug(TAG, "onCharacteristicChanged " + HexUtil.formatHexString(bytes));
                // Notifications keep arriving after this method has returned, for as long as the
                // subscription lasts, and go straight to callback when it is not null.
                if (callback != null) {
                    callback.onDataReceived(bytes, bytes.length);
                }
            }

            @Override
            public void onNotifySuccess() {
                Logger.debug(TAG, "onNotifySuccess " + target.getCharacteristicUuid());
                result.status = 0;
                latch.countDown();
            }
        });
        try {
            // The return value of await is ignored: after 8000 ms without a callback the method
            // returns with status still -1, and an interrupt is logged and returns the current
            // status the same way.
            latch.await(8000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.info(TAG, "write latch.await ", e);
        }
        return result;
    }

    @WorkerThread
    public @Nullable
    BleDevice connectByName(String targetName) {
        // Bluetooth must be on first; ensureBluetoothEnabled may block for about five seconds.
        if (TextUtils.isEmpty(targetName) || !ensureBluetoothEnabled()) return null;
        // Reuses the tracked device when the manager check passes and its name equals the name.
        if ((connectedDevice != null) && bleManager.isConnected(connectedDevice) && connectedDevice.getName().equals(targetName)) {
            Logger.debug(TAG, "already BLE device " + targetName);
            return connectedDevice;
        }
        // The old device is disconnected and forgotten before a new scan starts.
        if (connectedDevice != null) {
            bleManager.disconnect(connectedDevice);
            connectedDevice = null;
        }
        // The scan rule has to be installed before scan() starts, since the manager applies the
        // rule it holds at that moment.
        configureScan(targetName);
        final CountDownLatch latch = new CountDownLatch(1);
        bleManager.scan(new PairScanCallback(this, latch, targetName));
        try {
            // Waits up to 16000 ms, covering the 8000 ms scan timeout plus the connect and MTU
            // steps; whichever terminal callback in PairScanCallback fires first releases the
            // latch.
            latch.await(8000 * 2, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.info(TAG, "latch.await ", e);
        }
        // connectedDevice is only set on a successful connect, so a failed attempt returns null.
        return connectedDevice;
    }

    /**
     * Limits scan results to devices matching targetName and stops scanning after 8000 ms; the
     * rule is stored in the shared manager, so it also applies to later scans.
     */
    public final void configureScan(String targetName) {
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().setDeviceName(true, targetName).setScanTimeOut(8000).build();
        bleManager.initScanRule(scanRuleConfig);
    }

    @WorkerThread
    public boolean ensureBluetoothEnabled() {
        if (!bleManager.isBlueEnable()) {
            Logger.debug(TAG, "isBlueEnable false 1");
            bleManager.enableBluetooth();
            // Polls five times, sleeping one second only while the adapter is still off, so the
            // wait is at most about five seconds. Example: if it comes on after 2 s, there are two
            // sleeps and then three quick checks.
            for (int i = 0; i < 5; i++) {
                if (!bleManager.isBlueEnable()) ThreadUtils.sleep(1000);
            }
        }
        // The outcome rests on this final check, not on the loop.
        if (bleManager.isBlueEnable()) return true;
        Logger.debug(TAG, "isBlueEnable false 2");
        return false;
    }

    @WorkerThread
    public BaseResponse writeCharacteristic(final GattTarget target, byte[] data) {
        final BaseResponse result = new BaseResponse(-1);
        if ((connectedDevice == null) || !(bleManager.isConnected(connectedDevice))) {
            Logger.warn(TAG, "write isConnected false");
            return result;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        bleManager.write(connectedDevice, target.getServiceUuid(), target.getCharacteristicUuid(), data, new BleWriteCallback() {
            @Override
            public void onWriteFailure(BleException bleException) {
                Logger.warn(TAG, "onWriteFailure " + target.getCharacteristicUuid() + " : " + bleException);
                result.status = -1;
                latch.countDown();
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                Logger.debug(TAG, "onWriteSuccess " + target.getCharacteristicUuid() + " : " + HexUtil.formatHexString(justWrite));
                // onWriteSuccess fires per sent packet with current and total, and the first call
                // releases the latch without comparing them, so a payload split into several
                // packets returns after its first packet succeeds.
                result.status = 0;
                latch.countDown();
            }
        });
        try {
            // A callback that arrives after the timeout still writes its status into the object
            // already returned.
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

    /**
     * Only stored here; it takes effect at the next successful connect.
     */
    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    /**
     * Drives one connectByName attempt: it decides which device to connect and must count the
     * shared latch down on every outcome, or the caller waits the full 16000 ms.
     */
    public static class PairScanCallback extends BleScanCallback {
        final BluetoothHelper helper;
        final CountDownLatch latch;
        final String targetName;
        /**
         * Bonded, already connected device found when scanning starts; when set, it is chosen over
         * any scan result.
         */
        BleDevice matchedDevice = null;

        public PairScanCallback(BluetoothHelper helper, CountDownLatch latch, String targetName) {
            this.helper = helper;
            this.latch = latch;
            this.targetName = targetName;
        }

        @Override
        public void onScanning(BleDevice bleDevice) {
            Logger.debug(TAG, "pair onScanning " + bleDevice.getName());
            // Each scanned device cancels the scan.
            getBleManager(helper).cancelScan();
        }

        @Override
        public void onScanStarted(boolean scanStarted) {
            Logger.debug(TAG, "pair onScanStarted " + scanStarted);
            // A scan that failed to start releases the caller at once, with connectedDevice still
            // null.
            if (!scanStarted) {
                latch.countDown();
                return;
            }
            // Checked as soon as scanning starts, so a device already linked at system level skips
            // discovery; cancelling the scan then shortens the wait.
            matchedDevice = helper.findBondedDevice(targetName);
            if (matchedDevice != null) {
                Logger.debug(TAG, "pair onScanStarted pairAndConnDevice");
                getBleManager(helper).cancelScan();
            }
        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
            Logger.debug(TAG, "pair onScanFinished " + (scanResultList != null ? scanResultList.size() : 0));
            // With no bonded match and no scan results there is nothing to connect to.
            if (matchedDevice == null && (scanResultList == null || scanResultList.isEmpty())) {
                latch.countDown();
                return;
            }
            // Only the first scan result is tried; any others are ignored.
            BleDevice conn = matchedDevice != null ? matchedDevice : scanResultList.get(0);
            getBleManager(helper).connect(conn, new ConnectCallback(this, conn));
        }

        /**
         * An inner class of PairScanCallback that also receives the callback explicitly; every
         * latch release goes through pairCallback.latch.
         */
        public class ConnectCallback extends BleGattCallback {
            private final BleDevice connectingDevice;
            private final PairScanCallback pairCallback;

            public ConnectCallback(PairScanCallback pairCallback, BleDevice pairDevice) {
                this.pairCallback = pairCallback;
                this.connectingDevice = pairDevice;
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                Logger.warn(TAG, "(连接失败) " + bleDevice.getName() + " " + exception);
                pairCallback.latch.countDown();
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status) {
                Logger.warn(TAG, "(连接成功) " + bleDevice.getName());
                // The device is recorded before the MTU request, so connectByName returns it even
                // if the MTU change fails; the latch is released only once the MTU outcome is
                // known.
                setConnectedDevice(pairCallback.helper, bleDevice);
                getBleManager(pairCallback.helper).setMtu(bleDevice, getMtu(pairCallback.helper), new BleMtuChangedCallback() {
                    @Override
                    public void onMtuChanged(int mtu) {
                        Logger.warn(TAG, "onMtuChanged " + mtu);
                        pairCallback.latch.countDown();
                    }

                    @Override
                    public void onSetMTUFailure(BleException exception) {
                        Logger.warn(TAG, "onSetMTUFailure " + exception);
                        pairCallback.latch.countDown();
                    }
                });
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status) {
                Logger.warn(TAG, "(连接断开) " + bleDevice.getName());
                // A drop releases the caller; connectedDevice is not cleared here, so later calls
                // notice the loss through bleManager.isConnected. Counting down a latch that is
                // already at zero has no effect.
                pairCallback.latch.countDown();
            }

            @Override
            public void onStartConnect() {
                Logger.warn(TAG, "(开始连接) " + connectingDevice.getName());
            }
        }
    }

    /**
     * These static accessors let the nested callbacks reach the helper's manager, device and MTU;
     * setConnectedDevice returns the value it stores.
     */
    public static BleManager getBleManager(BluetoothHelper helper) {
        return helper.bleManager;
    }

    public static BleDevice setConnectedDevice(BluetoothHelper helper, BleDevice connectedDevice) {
        return helper.connectedDevice = connectedDevice;
    }

    public static int getMtu(BluetoothHelper helper) {
        return helper.mtu;
    }
}
