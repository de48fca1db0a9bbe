/*
 * Talks to one dashcam through an AbsDevApiSender and keeps a UDP mailbox for the events it
 * pushes. The usual order is connectDev, then getDevInfosWhenConnected to fill the Device's state;
 * the other calls act on a connected device. Replies come back as StringTranMsg, where a result of
 * 0 means success. Settings replies go to the ParamConfigHandler that the sender returns for
 * Config_All_Items_Value, and mailbox events go to the handler for DEV_SDCARD_STATUS_QUERY.
 */
package com.dalterex.app.core.modules.camera;

import android.content.Context;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.custom.impl.soc.hilicon.HisiMailMsg;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;
import com.dalterex.libs.transport.model.CmdResult;
import com.dalterex.libs.transport.model.StringTranMsg;

import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.camera.response.ParamConfigHandler;
import utils.Logger;
import utils.NumberUtils;
import device.DeviceUtils;

/**
 * The connection to one dashcam: logs on, reads its state, and takes the events it pushes to
 * the app's mailbox (UDP datagrams on the device's mail port: the event's name on the first
 * line, then its key=value fields).
 */
public class AbsDeviceRouter {

    private static final String TAG = "AbsDeviceRouter";

    public final Context context;
    public final AbsDevApiSender sender;
    public UdpSocketHandler udpSocketHandler;
    public final SettingRouter settingRouter = new SettingRouter();

    public AbsDeviceRouter(Context context, AbsDevApiSender sender) {
        this.context = context;
        this.sender = sender;
    }

    /**
     * Logs on with the app's address, up to retries more times; uCode is the device's answer,
     * 0 when it accepts. With withMailbox the mailbox is opened first, so no event is missed.
     */
    public void connectDev(Device device, int retries, boolean withMailbox) {
        // The mailbox is opened at most once per router. If the port cannot be bound, logon still
        // goes ahead without it and pushed events are not received.
        if (withMailbox && udpSocketHandler == null) {
            try {
                udpSocketHandler = new UdpSocketHandler(device);
            } catch (Exception e) {
                Logger.warn(TAG, "mailbox not opened", e);
            }
        }
        StringTranMsg msg;
        int tries = 0;
        // The first send always happens, then up to retries more. With retries 2, three failed
        // sends end the loop (tries goes 0, 1, 2); with retries 0 or below there is only one send.
        do {
            msg = sender.send(device, AbsApi.Basic_Auth_Logon, null);
        } while (msg.result != 0 && tries++ < retries);
        device.uCode = msg.result;
        device.status.isConnected = msg.result == 0;
        // On failure the mailbox is closed and cleared, so the next connectDev with withMailbox
        // opens a fresh one; on success it stays open.
        if (msg.result != 0 && udpSocketHandler != null) {
            udpSocketHandler.close();
            udpSocketHandler = null;
        }
    }

    /**
     * Reads base info, capability, settings, SD card, recording, cameras, work mode, battery
     * ("battery" its state, "level" its percent) and the Bluetooth name of its paired edog.
     */
    public void getDevInfosWhenConnected(Device device) {
        sender.send(device, AbsApi.Basic_Device_GetBaseinfo, null);
        StringTranMsg capability = sender.send(device, AbsApi.Basic_Device_GetCapability, null);
        // The device capability is parsed into the Device first. Then the settings' capability
        // reply is parsed before their values, both by the same handler.
        DeviceUtils.parseDeviceCapability(device, capability.params.get("capability"));
        ParamConfigHandler params = (ParamConfigHandler) sender.handler(AbsApi.Config_All_Items_Value);
        parseParams(params, sender.send(device, AbsApi.Config_All_Capability, null));
        parseParams(params, sender.send(device, AbsApi.Config_All_Items_Value, null));
        sender.sdcardPresentQuery(device);
        sender.getMediaRecordStatus(device);
        sender.send(device, AbsApi.Media_Play_GetCameraNum, null);
        sender.send(device, AbsApi.Media_Work_GetWorkModeState, null);
        StringTranMsg battery = sender.send(device, AbsApi.DEV_GET_BATTERY_STATUS, null);
        // A missing field defaults to "-1", so the value stays at the unknown -1; for example, a
        // reply with battery=5 sets batteryStatus to 5. Without btname in the reply, the existing
        // trackerBTName is kept.
        device.status.batteryStatus = NumberUtils.toInt(battery.params.getOrDefault("battery", "-1"));
        device.status.batteryCapactiy = NumberUtils.toInt(battery.params.getOrDefault("level", "-1"));
        device.trackerBTName = sender.send(device, AbsApi.DEV_QUERY_BLE_info, null).params.getOrDefault("btname",
                device.trackerBTName);
    }

    private static void parseParams(ParamConfigHandler handler, StringTranMsg msg) {
        // Failed replies are ignored and the Device's params stay as they were. msg.target must be
        // the Device the reply was for.
        if (msg.result == 0) {
            handler.paramCommands.parse((Device) msg.target, msg.params);
        }
    }

    /** Shows the next camera; returns its index, or -1 when the device refuses. */
    public int switchCamera(Device device) {
        // Wraps around the camera count: with two cameras, viewCamera 1 gives next 0. viewCamera
        // changes only after the device accepts.
        int next = (device.params.viewCamera + 1) % device.params.getCamCount(device);
        if (sender.send(device, AbsApi.Media_Play_SwitchCamera, String.valueOf(next)).result != 0) {
            return -1;
        }
        device.params.viewCamera = next;
        return next;
    }

    /** Sets the work mode (0 photo, 1 and 2 record) or a live mode. */
    public CmdResult setMediaWorkMode(Device device, int mode) {
        StringTranMsg msg = sender.send(device, AbsApi.Media_Work_SetWorkMode, mode);
        return new CmdResult(msg.result, msg.text);
    }

    public CmdResult takePhoto(Device device, int workMode) {
        StringTranMsg msg = sender.send(device, AbsApi.Media_Snapshot_TakePhotoByLive, workMode);
        return new CmdResult(msg.result, msg.text);
    }

    /** Reloads the device's settings. */
    public class SettingRouter {
        public void asynLoadingSetting(Device device) {
            // The handler is looked up on the calling thread. The send and parse then run on a new
            // thread for each call, so the method returns before the settings are loaded.
            ParamConfigHandler params = (ParamConfigHandler) sender.handler(AbsApi.Config_All_Items_Value);
            new Thread(() -> parseParams(params, sender.send(device, AbsApi.Config_All_Items_Value, null)),
                    "loadSetting").start();
        }
    }

    /** The app's mailbox: hands each event the device pushes to the event handler. */
    public class UdpSocketHandler {
        private final DatagramSocket socket;

        public UdpSocketHandler(Device device) throws Exception {
            // Binds a local UDP socket on the device's mail port; a failure here is thrown to
            // connectDev, which logs it.
            socket = new DatagramSocket(device.mailSocketPort);
            Thread reader = new Thread(() -> read(device), "mailbox");
            // The thread is a daemon, so the reader never keeps the process from exiting; it ends
            // when close closes the socket.
            reader.setDaemon(true);
            reader.start();
        }

        private void read(Device device) {
            byte[] buf = new byte[2048];
            while (!socket.isClosed()) {
                try {
                    // A new packet on each pass restores the full 2048-byte length, since receive
                    // shrinks a packet's length to the last datagram. Longer datagrams are cut to
                    // 2048 bytes.
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    socket.receive(packet);
                    String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                    // Only the first line, trimmed of spaces and any trailing \r, names the event;
                    // for example, "NAME\r\nkey=value" gives NAME. Events are handled on this
                    // mailbox thread.
                    String name = text.split("\n", 2)[0].trim();
                    HisiMailMsg msg = HisiMailMsg.valueOf(name);
                    JSONObject data = new JSONObject();
                    for (Map.Entry<String, String> field : StringTranMsg.parse(text).entrySet()) {
                        data.put(field.getKey(), field.getValue());
                    }
                    sender.handler(AbsApi.DEV_SDCARD_STATUS_QUERY).onEvent(device, msg, data);
                } catch (IllegalArgumentException e) {
                    Logger.warn(TAG, "unknown mailbox event");
                } catch (Exception e) {
                    // After close, receive throws because the socket is closed. That is not
                    // logged, and the loop condition then ends the thread.
                    if (!socket.isClosed()) {
                        Logger.warn(TAG, "mailbox read failed", e);
                    }
                }
            }
        }

        public void close() {
            socket.close();
        }
    }
}
