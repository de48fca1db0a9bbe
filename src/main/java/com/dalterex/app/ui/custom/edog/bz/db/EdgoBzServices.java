/*
 * Talks to a Bluetooth LE device through a single request/response channel. Every command installs
 * a one-shot responseCallback, writes a Packet to the write characteristic, waits up to 5 seconds
 * on a CountDownLatch, then clears the callback. handleResponse, reached through deliverResponse,
 * hands whole frames (or null) to whichever handler is installed. Each handler checks the reply
 * type in byte 1 and fills a shared result, a values array or deviceInfo. Callers connect, then
 * readDeviceInfo, because the GPS count and status reads return early without deviceInfo. Commands
 * block the calling thread and share one callback slot, so they must run one at a time.
 */
package com.dalterex.app.ui.custom.edog.bz.db;

import androidx.annotation.Nullable;

import com.clj.fastble.data.BleDevice;
import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.netdev.model.DevTrack;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.libs.transport.model.CommandResult;

import receiver.NotifyListener;

import ble.BleUuid;
import ble.DeviceInfo;
import ble.Packet;

import gps.GpsData;

import utils.ByteUtils;
import utils.FileUtils;
import utils.IoUtils;
import utils.Logger;
import utils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import callback.Callback;

import component.AppComponent;

import tools.TrackFormatter;

import utils.HexUtils;

import app.bluetooth.BluetoothHelper;

public class EdgoBzServices extends AbsService {
    public BluetoothHelper bleClient;
    @Nullable
    public DeviceInfo deviceInfo;
    /**
     * Only one reply handler exists at a time; each command overwrites it and nulls it after
     * waiting, so a reply arriving after the timeout is dropped.
     */
    @Nullable
    public Callback<byte[]> responseCallback;
    /**
     * The track being built from GPS records; it persists across requestGpsTrack calls so one
     * track can span several batches, and syncGpsTracks flushes and clears it.
     */
    public DevTrack gpsTrack;
    public volatile static EdgoBzServices instance;


    public EdgoBzServices() {
        super(DalterexSDK.context);
        init();
    }

    public static EdgoBzServices getInstance() {
        if (instance == null) {
            // Double-checked locking on the volatile field, synchronised on AppComponent.class,
            // creates the shared instance once.
            synchronized (AppComponent.class) {
                if (instance == null)
                    instance = new EdgoBzServices();
            }
        }
        return instance;
    }

    public static void deliverResponse(EdgoBzServices instance, byte[] value, int length) {
        instance.handleResponse(value, length);
    }

    private void handleResponse(byte[] value, int length) {
        Callback<byte[]> callback = responseCallback;
        // With no command waiting, replies are discarded.
        if (callback == null) {
            return;
        }
        // a complete frame starts and ends with 0x7e
        if (value[0] == 0x7e && value[length - 1] == 0x7e) {
            callback.invoke(value);
        } else {
            // Frames not bounded by 0x7e on both ends are passed on as null, which every handler
            // treats as a non-matching reply.
            callback.invoke(null);
        }
    }

    private void onGpsTrackResponse(CommandResult result, CountDownLatch countDownLatch, byte[] bytes) {
        // Reply type 0x97; the record count is a 16-bit value at byte 6, and 14-byte records start
        // at byte 8.
        if (bytes != null && bytes.length >= 8 && bytes[1] == (byte) 0x97) {
            int total = ByteUtils.readUint16(bytes, 6);
            for (int i = 0; i < total; i++) {
                // E.g. record 2 starts at 8 + 2*14 = 36; the loop stops early when the frame holds
                // fewer than offset + 17 bytes.
                int offset = 6 + 2 + i * 14;
                if (offset + 4 + 4 + 4 + 1 + 4 > bytes.length) {
                    break;
                }
                // Seconds are scaled to milliseconds, the unit used by endTime and by the
                // 15-minute gap test.
                long utcSec = ByteUtils.readUint32(bytes, offset) * 1000;
                // Coordinates are signed integers in 1e-5 degree steps: a raw -11345678 gives
                // -113.45678, which is written as W:113.456780.
                double longitudeVal = (int) ByteUtils.readUint32(bytes, offset + 4) / 100000.0;
                String longitude = longitudeVal < 0 ? "W" : "E";
                double latitudeVal = (int) ByteUtils.readUint32(bytes, offset + 4 + 4) / 100000.0;
                String latitude = latitudeVal < 0 ? "S" : "N";
                float speed = ByteUtils.readFloat(bytes, offset + 4 + 4 + 4);
                float azimuth = ByteUtils.readFloat(bytes, offset + 4 + 4 + 4 + 1) * 2;
                String gpsInfo = String.format(Locale.ENGLISH, "%s %s:%f %s:%f %.0f km/h %.0f - - x:0 y:0 z:0",
                        GpsData.FORMAT.format(utcSec), latitude, Math.abs(latitudeVal),
                        longitude, Math.abs(longitudeVal), speed, azimuth);

                // a gap of 15 minutes or more ends the current track
                if (gpsTrack != null && utcSec - gpsTrack.endTime >= 15 * 60 * 1000 && gpsTrack.trackStr.length() > 0) {
                    // The finished track text goes to FileUtils.writeText together with
                    // TrackFormatter.format(gpsTrack) before a new track starts.
                    FileUtils.writeText(gpsTrack.trackStr.toString(), TrackFormatter.format(gpsTrack));
                    gpsTrack = null;
                }
                // ready to start new track
                if (gpsTrack == null) {
                    gpsTrack = new DevTrack();
                    gpsTrack.trackStr = new StringBuilder();
                }
                // startTime is set only by the first point of a track, while endTime moves with
                // every point.
                if (gpsTrack.startTime <= 0) gpsTrack.startTime = utcSec;
                gpsTrack.endTime = utcSec;
                if (gpsTrack.trackStr.length() > 0) {
                    gpsTrack.trackStr.append("\n");
                }
                gpsTrack.trackStr.append(gpsInfo);
            }
            // Success needs only a 0x97 frame, so a frame with zero records still succeeds.
            result.status = 0;
            Logger.debug(TAG, "redGpsCount " + total);
        }
        // Released on any reply, matching or not, so the caller does not wait out the timeout.
        countDownLatch.countDown();
    }

    private void onDeviceInfoResponse(CommandResult result, CountDownLatch countDownLatch, byte[] bytes) {
        // Writes into the deviceInfo that readDeviceInfo created just before sending the request.
        if (bytes != null && bytes[1] == (byte) 0x81) {
            String data = HexUtils.toHex(bytes);
            BleDevice device = bleClient.getConnectedDevice();
            deviceInfo.name = device != null ? device.getName() : "";
            // Bytes 4 to 9 hold the address in reverse order; hex pairs are taken from byte 9 down
            // to 4, so bytes 11 22 33 44 55 66 become 66:55:44:33:22:11.
            deviceInfo.address = String.format("%s:%s:%s:%s:%s:%s",
                    data.substring(9 * 2, 9 * 2 + 2),
                    data.substring(8 * 2, 8 * 2 + 2),
                    data.substring(7 * 2, 7 * 2 + 2),
                    data.substring(6 * 2, 6 * 2 + 2),
                    data.substring(5 * 2, 5 * 2 + 2),
                    data.substring(4 * 2, 4 * 2 + 2))
                    .toUpperCase();
            // Firmware and data versions are 16-bit values at bytes 10 and 12; dataVersion is
            // parsed back to int when building update headers.
            deviceInfo.version = String.valueOf(ByteUtils.readUint16(bytes, 4 + 6));
            deviceInfo.dataVersion = String.valueOf(ByteUtils.readUint16(bytes, 4 + 8));
            result.status = 0;
        }
        countDownLatch.countDown();
    }

    private void onDeviceStatusResponse(CountDownLatch countDownLatch, byte[] bytes) {
        if (bytes != null && bytes[1] == (byte) 0x92) {
            // Indices are written as position minus 2, so fields come from bytes 4, 5, 6, 7 and 9.
            // The first four are sign-extended, while maxSpeedLimit is masked to 0–255.
            deviceInfo.speakerVolume = (int) bytes[6 - 2];
            deviceInfo.screenLight = (int) bytes[7 - 2];
            deviceInfo.speedCompensation = (int) bytes[8 - 2];
            deviceInfo.voiceMode = (int) bytes[9 - 2];
            deviceInfo.maxSpeedLimit = bytes[11 - 2] & 0xFF;
        }

        countDownLatch.countDown();
    }


    /**
     * Starts a firmware update with command 0x04 and returns the {offset, length} of the first
     * chunk the device wants, or null if the write fails. On timeout the array stays {0, 0}, which
     * upgradeFirmware treats as a refusal.
     */
    public final int[] sendUpdateHeader(DeviceInfo deviceInfo, Version version) {
        File file = new File(version.getLocalPathByDownloadPath());
        long fileLen = file.length();

        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final int[] values = new int[2];
        this.responseCallback = (bytes) -> onDataOffsetResponse(values, countDownLatch, bytes);

        int dataVersion = Integer.parseInt(deviceInfo.dataVersion);
        int versionNumber = Integer.parseInt(version.version);
        // Only the low 16 bits of the checksum are sent.
        int checksum = (int) ByteUtils.fileChecksum(file);
        // 11 bytes, big-endian: data version (2), firmware version (2), file length (4), checksum
        // (2), then a zero byte; e.g. a 70000-byte file is encoded as 00 01 11 70.
        byte[] payload = {
                (byte) (dataVersion >> 8), (byte) dataVersion,
                (byte) (versionNumber >> 8), (byte) versionNumber,

                (byte) (fileLen >> 24), (byte) (fileLen >> 16), (byte) (fileLen >> 8), (byte) fileLen,
                (byte) (checksum >> 8), (byte) checksum, 0
        };

        Packet packet = new Packet((byte) 0x04, new byte[]{0, (byte) 11}, payload);
        boolean write = this.bleClient.writeCharacteristic(BleUuid.getWriteUuid(), packet.toBytes()).isSuccess();
        if (write) {
            ThreadUtils.await(countDownLatch, 5000);
            responseCallback = null;
            return values;
        }
        responseCallback = null;
        return null;
    }

    /**
     * Sends one chunk with command 0x05: a 14-byte header (data version, firmware version, file
     * length, chunk offset, chunk length) followed by len bytes of chunk. Returns the reply parsed
     * by onUpdateResponse, {0, 0} on timeout, or null if the write fails.
     */
    public final int[] sendFirmwareChunk(DeviceInfo deviceInfo, Version version, int fileLen, int offset, byte[] chunk, int len) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final int[] values = new int[2];
        this.responseCallback = (bytes) -> onUpdateResponse(values, countDownLatch, bytes);

        int dataVersion = Integer.parseInt(deviceInfo.dataVersion);
        int versionNumber = Integer.parseInt(version.version);

        byte[] payload = {
                (byte) (dataVersion >> 8), (byte) dataVersion,
                (byte) (versionNumber >> 8), (byte) versionNumber,

                (byte) (fileLen >> 24), (byte) (fileLen >> 16), (byte) (fileLen >> 8), (byte) fileLen,
                (byte) (offset >> 24), (byte) (offset >> 16), (byte) (offset >> 8), (byte) offset,
                (byte) (len >> 8), (byte) len,
        };

        byte[] bytes = new byte[14 + len];
        System.arraycopy(payload, 0, bytes, 0, 14);
        System.arraycopy(chunk, 0, bytes, 14, len);

        // Only the second byte of the length field carries bytes.length, so 14 + len must stay
        // within 255.
        Packet packet = new Packet((byte) 0x05, new byte[]{0, (byte) bytes.length}, bytes);
        boolean write = this.bleClient.writeCharacteristic(BleUuid.getWriteUuid(), packet.toBytes()).isSuccess();
        if (write) {
            ThreadUtils.await(countDownLatch, 5000);
            responseCallback = null;
            return values;
        }
        responseCallback = null;
        return null;
    }

    /**
     * Only a 0x85 reply releases the latch; anything else, including null, leaves sendUpdateHeader
     * waiting the full 5 seconds. The offset is a 32-bit value at byte 8 and the length a 16-bit
     * value at byte 12.
     */
    private void onDataOffsetResponse(final int[] values, final CountDownLatch countDownLatch, byte[] bytes) {
        if (bytes != null && bytes[1] == (byte) 0x85) {
            values[0] = (int) ByteUtils.readUint32(bytes, 8);
            values[1] = ByteUtils.readUint16(bytes, 12);
            Logger.debug(TAG, "newData Offset " + values[0]);
            Logger.debug(TAG, "newData Length " + values[1]);
            countDownLatch.countDown();
        }
    }

    /**
     * Returns the number of stored GPS points using command 0x07. It returns -1 when deviceInfo is
     * absent, the write fails, the wait times out or the reply is not 0x87.
     */
    public final int getGpsTotalCount() {
        if (deviceInfo == null) {
            return -1;
        }
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final CommandResult result = new CommandResult(-1);
        responseCallback = (bytes) -> this.onGpsTotalCountResponse(result, countDownLatch, bytes);
        byte[] times = {0, 0, 0, 0, 0, 0, 0, 0};
        Packet packet = new Packet((byte) 0x07, new byte[]{0, 8}, times);
        boolean write = this.bleClient.writeCharacteristic(BleUuid.getWriteUuid(), packet.toBytes()).isSuccess();
        if (write) {
            ThreadUtils.await(countDownLatch, 5000);
            responseCallback = null;
            if (result.isSuccess()) {
                return Integer.parseInt(result.value);
            }
        }
        responseCallback = null;
        return -1;
    }

    private void onGpsTotalCountResponse(CommandResult result, CountDownLatch countDownLatch, byte[] bytes) {
        if (bytes != null && bytes[1] == (byte) 0x87) {
            // The count is a 16-bit value at byte 4 and is passed back as text in result.value.
            result.value = String.valueOf(ByteUtils.readUint16(bytes, 4));
            result.status = 0;
            Logger.debug(TAG, "redGpsTotalCount " + result.value);
        }
        countDownLatch.countDown();
    }

    /**
     * Asks for length records starting at offset, both sent as 16-bit big-endian, with command
     * 0x17. Returns true only when onGpsTrackResponse accepted a 0x97 reply, whose points are
     * appended to gpsTrack.
     */
    public final boolean requestGpsTrack(int offset, int length) {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        CommandResult result = new CommandResult(-1);
        responseCallback = (bytes) -> this.onGpsTrackResponse(result, countDownLatch, bytes);

        byte[] payload = {
                (byte) (offset >> 8), (byte) offset,
                (byte) (length >> 8), (byte) length};
        Packet packet = new Packet((byte) 0x17, new byte[]{0, 4}, payload);
        boolean write = this.bleClient.writeCharacteristic(BleUuid.getWriteUuid(), packet.toBytes()).isSuccess();
        if (write) {
            ThreadUtils.await(countDownLatch, 5000);
            responseCallback = null;
            if (result.isSuccess())
                return true;
        }
        responseCallback = null;
        return false;
    }

    @Override
    public void init() {
        bleClient = new BluetoothHelper(DalterexSDK.context);
        bleClient.setMtu(200);
    }

    @Override
    public void initDelay() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Connects by passing the given string to connectByName, then enables notifications on the
     * notify characteristic with a NotifyListener bound to this service. A failed connection
     * clears deviceInfo, so the later count and status reads return early.
     */
    public boolean connect(String deviceMac) {
        BleDevice device = bleClient.connectByName(deviceMac);
        if (device == null) {
            this.deviceInfo = null;
            return false;
        }
        ThreadUtils.sleep(100);
        boolean enable = this.bleClient.enableNotify(BleUuid.getNotifyUuid(), new NotifyListener(this)).isSuccess();
        return enable;
    }

    /**
     * Sends command 0x01 with a fixed 16-byte ASCII payload and fills a fresh deviceInfo from the
     * 0x81 reply. On write failure, timeout or a wrong reply, deviceInfo is set back to null and
     * null is returned.
     */
    @Nullable
    public DeviceInfo readDeviceInfo() {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final CommandResult result = new CommandResult(-1);
        // Created before the write because onDeviceInfoResponse fills it in.
        this.deviceInfo = new DeviceInfo();
        responseCallback = (bytes) -> onDeviceInfoResponse(result, countDownLatch, bytes);
        byte[] values = {'D', 'E', 'V', 'I', 'C', 'E', '_', 'K', 'E', 'Y', '_', '0', '0', '0', '0', '1'};
        Packet packet = new Packet((byte) 0x01, new byte[]{0, 16}, values);
        boolean write = this.bleClient.writeCharacteristic(BleUuid.getWriteUuid(), packet.toBytes()).isSuccess();
        if (write) {
            ThreadUtils.await(countDownLatch, 5000);
            responseCallback = null;
            if (result.isSuccess())
                return deviceInfo;
        }
        this.deviceInfo = null;
        responseCallback = null;
        return null;
    }

    /**
     * Reads volume, screen light, speed compensation, voice mode and speed limit into the existing
     * deviceInfo with command 0x12. It returns deviceInfo whenever the write succeeds, even if no
     * 0x92 reply came and the fields are unchanged.
     */
    @Nullable
    public DeviceInfo readDeviceStatus() {
        if (deviceInfo == null) {
            return null;
        }
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        responseCallback = (bytes) -> onDeviceStatusResponse(countDownLatch, bytes);
        byte[] values = {};
        Packet packet = new Packet((byte) 0x12, new byte[]{0, 0}, values);
        boolean write = this.bleClient.writeCharacteristic(BleUuid.getWriteUuid(), packet.toBytes()).isSuccess();
        if (write) {
            ThreadUtils.await(countDownLatch, 5000);
            responseCallback = null;
            return deviceInfo;
        }
        responseCallback = null;
        return null;
    }

    /**
     * Writes settings with command 0x13 and returns true only for a 0x83 reply whose byte 4 is 0.
     */
    public boolean setDeviceParams(DeviceInfo deviceInfo, boolean gSensor, boolean gansCollection) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final CommandResult result = new CommandResult(-1);
        responseCallback = (bytes) -> onSetStatusResponse(result, countDownLatch, bytes);

        byte[] payload = new byte[7];
        // Null fields are sent as 0xFF (-1), and the two flags are sent as 1 when true and 0xFF
        // when false; e.g. volume 5 with no screen light starts the payload 05 FF.
        payload[0] = deviceInfo.speakerVolume != null ? deviceInfo.speakerVolume.byteValue() : (byte) -1;
        payload[1] = deviceInfo.screenLight != null ? deviceInfo.screenLight.byteValue() : (byte) -1;
        payload[2] = deviceInfo.speedCompensation != null ? deviceInfo.speedCompensation.byteValue() : (byte) -1;
        payload[3] = deviceInfo.voiceMode != null ? deviceInfo.voiceMode.byteValue() : (byte) -1;
        payload[4] = gSensor ? (byte) 1 : (byte) 0xff;
        payload[5] = gansCollection ? (byte) 1 : (byte) 0xff;
        payload[6] = deviceInfo.maxSpeedLimit != null ? deviceInfo.maxSpeedLimit.byteValue() : (byte) -1;
        Packet packet = new Packet((byte) 0x13, new byte[]{0, 7}, payload);
        boolean write = this.bleClient.writeCharacteristic(BleUuid.getWriteUuid(), packet.toBytes()).isSuccess();
        if (write) {
            ThreadUtils.await(countDownLatch, 5000);
            responseCallback = null;
            if (result.isSuccess())
                return true;
        }
        responseCallback = null;
        return false;
    }

    public boolean applyConfig(DeviceInfo deviceInfo) {
        // Sends the current settings with both flags encoded as 0xFF.
        return setDeviceParams(deviceInfo, false, false);
    }

    public static void onSetStatusResponse(CommandResult result, CountDownLatch countDownLatch, byte[] bytes) {
        if (bytes != null && bytes[1] == (byte) 0x83) {
            result.status = bytes[6 - 2] == 0 ? 0 : -1;
        }
        countDownLatch.countDown();
    }

    public boolean syncGpsTracks() {
        int total = getGpsTotalCount();

        // A count of 0, or the -1 error value, returns false without sending anything else.
        if (total <= 0) return false;
        // Batches of 12: a total of 30 produces requests (0,12), (12,12) and (24,6), and offset 36
        // ends the loop.
        final int step = 3 * 4;
        int offset = 0;
        boolean success = false;
        while (offset + 1 <= total) {
            success = requestGpsTrack(offset, Math.min(total - offset, step));
            // The first failed batch stops the sync, and the unfinished track is then dropped
            // unwritten when gpsTrack is reset below.
            if (!success) break;
            offset += step;
        }
        if (success && gpsTrack != null && gpsTrack.trackStr.length() > 0) {
            FileUtils.writeText(gpsTrack.trackStr.toString(), TrackFormatter.format(gpsTrack));
        }
        gpsTrack = null;
        // the edog's points are cleared only once all of them are in
        if (success) setDeviceParams(deviceInfo, false, true);
        return success;
    }

    public boolean upgradeFirmware(DeviceInfo deviceInfo, Version version, Callback<Integer> progress) {
        // The device answers the header with the first {offset, length} to send; {0, 0} means no
        // reply or a refusal.
        int[] request = sendUpdateHeader(deviceInfo, version);
        if (request == null || (request[0] == 0 && request[1] == 0)) {
            return false;
        }
        File file = new File(version.getLocalPathByDownloadPath());
        FileInputStream fis = null;
        try {
            int fileLen = (int) file.length();
            byte[] bytes = new byte[request[1]];
            fis = new FileInputStream(file);
            int sentLen = 0;
            // Each read starts at the offset the device names rather than running sequentially, so
            // the device can ask for any part of the file again.
            fis.getChannel().position(request[0]);
            int read = fis.read(bytes);
            while (read > 0) {
                // the device tells the offset and size of the next chunk it expects
                request = sendFirmwareChunk(deviceInfo, version, fileLen, request[0], bytes, read);
                if (request == null) return false;
                if (request[0] == 0 && request[1] == 0) return false;
                // {1, 1} is the completion marker that onUpdateResponse sets for a 0x86 reply.
                if (request[0] == 1 && request[1] == 1) return true;
                // The buffer is reallocated when the device asks for a different chunk length.
                if (bytes.length != request[1]) {
                    bytes = new byte[request[1]];
                }
                sentLen += read;
                // Progress counts bytes sent, not the file position: 4000 of 16000 bytes gives 25.
                progress.invoke((int) ((sentLen * 1f / fileLen) * 100));
                fis.getChannel().position(request[0]);
                read = fis.read(bytes);
            }
            // Reaching the end of the file before the device reports completion counts as failure.
            return false;
        } catch (Exception e) {
            // Any I/O or parsing error is logged and reported as false; the finally block closes
            // the stream in every case.
            Logger.error(TAG, e);
        } finally {
            IoUtils.close(fis);
        }
        return false;
    }

    private void onUpdateResponse(final int[] values, final CountDownLatch countDownLatch, byte[] bytes) {
        if (bytes != null && bytes[1] == (byte) 0x85) {
            values[0] = (int) ByteUtils.readUint32(bytes, 8);
            values[1] = ByteUtils.readUint16(bytes, 12);
            Logger.debug(TAG, "newData Offset " + values[0]);
            Logger.debug(TAG, "newData Length " + values[1]);
            countDownLatch.countDown();
        }
        // 0x86 means the device accepted the whole image, so values become the {1, 1} marker.
        if (bytes != null && bytes[1] == (byte) 0x86) {
            values[0] = 1;
            values[1] = 1;
            Logger.debug(TAG, "update success " + values[0]);

            countDownLatch.countDown();
        }
    }
}
