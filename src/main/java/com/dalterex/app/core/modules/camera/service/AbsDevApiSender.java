/*
 * Turns AbsApi commands into HTTP GETs to the dashcam and parses the key=value answers. send asks
 * the group's handler for the command text and argument. exchange performs the request, reads
 * result and passes the answer back to the same handler. The typed methods wrap send, update the
 * Device's fields on success and return a CmdResult. setDevCertinfo takes its argument from the
 * saved cloud record instead, and uploadFirmware PUTs a file.
 */
package com.dalterex.app.core.modules.camera.service;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.http.Http;
import com.dalterex.app.core.modules.camera.db.DeviceCloudDaoPlus;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceCloud;
import com.dalterex.libs.transport.model.CmdResult;
import com.dalterex.libs.transport.model.StringTranMsg;
import com.dalterex.libs.transport.model.TranRequest;

import java.io.File;
import java.net.URLEncoder;
import java.util.EnumMap;
import java.util.Map;

import app.camera.response.AlbumPlaybackHandler;
import app.camera.response.DeviceEventHandler;
import app.camera.response.DeviceInfoHandler;
import app.camera.response.MediaHandler;
import app.camera.response.ParamConfigHandler;
import app.camera.response.WifiHandler;
import resolver.CommandResolver;
import utils.NumberUtils;

/**
 * Sends AbsApi commands to a dashcam over HTTP: GET http://device-ip:port/ + command text +
 * argument. The answer is key=value lines ("result" other than 0 marks a refusal); the handler
 * of the command's group reads it into the device.
 */
public class AbsDevApiSender {

    public final int port;
    /**
     * Holds one resolver per AbsApi group, filled in the constructor. handler returns null for a
     * group with no entry.
     */
    public final Map<AbsApi.Group, CommandResolver> handlers = new EnumMap<>(AbsApi.Group.class);

    public AbsDevApiSender(int port) {
        this.port = port;
        handlers.put(AbsApi.Group.DEVICE, new DeviceInfoHandler());
        handlers.put(AbsApi.Group.MEDIA, new MediaHandler());
        handlers.put(AbsApi.Group.PARAM, new ParamConfigHandler());
        handlers.put(AbsApi.Group.WIFI, new WifiHandler());
        handlers.put(AbsApi.Group.ALBUM, new AlbumPlaybackHandler());
        handlers.put(AbsApi.Group.EVENT, new DeviceEventHandler());
    }

    public CommandResolver handler(AbsApi api) {
        return handlers.get(api.group());
    }

    /**
     * Sends api with param. The answer's result is -1 when the device does not answer and -2
     * when the device has no text for api.
     */
    public StringTranMsg send(Device device, AbsApi api, Object param) {
        CommandResolver handler = handler(api);
        // The handler supplies the device-specific command text. The TranRequest carries it as cmd
        // together with param, so buildArgument can turn param into argument text.
        TranRequest request = new TranRequest(device, handler.getCommandText(api, device), param);
        String arg = handler.buildArgument(api, request);
        return exchange(device, api, request.cmd, arg);
    }

    private StringTranMsg exchange(Device device, AbsApi api, String cmd, String arg) {
        // An empty command text means the device has no such command, so no request is made and
        // the result is -2.
        if (NumberUtils.isEmpty(cmd)) {
            StringTranMsg msg = new StringTranMsg(device, null);
            msg.result = -2;
            return msg;
        }
        String text = request(device.ipAddrStr, port, join(cmd, arg));
        StringTranMsg msg = new StringTranMsg(device, text);
        if (text != null) {
            // A missing result key counts as success (0), and a non-numeric one gives -1, the same
            // as no answer. For example, "result=3" gives 3.
            Integer result = NumberUtils.parseInteger(msg.params.getOrDefault("result", "0"));
            msg.result = result == null ? -1 : result;
            // The handler receives refused answers too, not only those with result 0.
            handler(api).handleResponse(api, msg);
        }
        return msg;
    }

    /**
     * The argument follows a text that ends with '=' (its value) or starts with '&' (more
     * fields); any other argument is sent as the str field.
     */
    public static String join(String cmd, String arg) {
        // An empty argument sends the text as is, and an argument starting with '&' is appended
        // unencoded. For arg "a b", cmd "setvol=" gives "setvol=a+b", while cmd "getinfo" gives
        // "getinfo&str=a+b".
        if (NumberUtils.isEmpty(arg)) {
            return cmd;
        }
        if (arg.startsWith("&")) {
            return cmd + arg;
        }
        String value;
        try {
            value = URLEncoder.encode(arg, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            value = arg;
        }
        return cmd.endsWith("=") ? cmd + value : cmd + "&str=" + value;
    }

    /** The body of GET http://host:port/path, or null when it fails. */
    public static String request(String host, int port, String path) {
        return Http.getText("http://" + host + ":" + port + "/" + path);
    }

    private static CmdResult result(StringTranMsg msg) {
        return new CmdResult(msg.result, msg.text);
    }

    public CmdResult setMediaRecordStatus(Device device, boolean start) {
        // isOperating stays true for the whole blocking request, and isStarted changes only when
        // the device accepts.
        device.recordInfo.isOperating = true;
        StringTranMsg msg = send(device, AbsApi.Media_Video_SetRecordStatus, start ? 1 : 0);
        if (msg.result == 0) {
            device.recordInfo.isStarted = start;
        }
        device.recordInfo.isOperating = false;
        return result(msg);
    }

    /** Reads "record" (1 recording) into the device. */
    public CmdResult getMediaRecordStatus(Device device) {
        StringTranMsg msg = send(device, AbsApi.Media_Video_GetRecordStatus, null);
        // Without a record key, the previous isStarted is kept.
        if (msg.result == 0 && msg.params.containsKey("record")) {
            device.recordInfo.isStarted = "1".equals(msg.params.get("record"));
        }
        return result(msg);
    }

    public CmdResult sdcardPresentQuery(Device device) {
        return result(send(device, AbsApi.DEV_SDCARD_STATUS_QUERY, null));
    }

    public CmdResult setDevTimeFormat(Device device, int format) {
        return result(send(device, AbsApi.Basic_Device_SetTimeFormat, format));
    }

    /** A formatted card is ready. */
    public CmdResult setDeviceSdcardFormat(Device device, int flag) {
        StringTranMsg msg = send(device, AbsApi.Manage_Sdcard_Format, flag);
        if (msg.result == 0) {
            device.status.sdcardState = 0;
        }
        return result(msg);
    }

    /**
     * Sends the device its cloud certificate (from its cloud record); once it takes it, the
     * record no longer needs a sync.
     */
    public CmdResult setDevCertinfo(Device device) {
        DeviceCloudDaoPlus dao = new DeviceCloudDaoPlus();
        DeviceCloud cloud = dao.getByDeviceCloudUuid(device.devUuid);
        // A missing record or an empty cert returns -2 without contacting the device, the same
        // code send uses for a command the device lacks.
        if (cloud == null || NumberUtils.isEmpty(cloud.cert)) {
            return new CmdResult(-2, "no certificate");
        }
        AbsApi api = AbsApi.Basic_Device_SetCertInfo;
        // Calls exchange directly because the argument is the certificate text itself rather than
        // a param for the handler to build. join then URL-encodes it.
        StringTranMsg msg = exchange(device, api, handler(api).getCommandText(api, device), cloud.cert);
        if (msg.result == 0) {
            // needSync is cleared and saved only on success, so a refused or unanswered send
            // leaves the record flagged.
            cloud.needSync = false;
            dao.save(cloud);
        }
        return result(msg);
    }

    /** Sends the device a firmware file (PUT upgrade?name=), which it installs. */
    public CmdResult uploadFirmware(Device device, File file) {
        String text = Http.put("http://" + device.ipAddrStr + ":" + port + "/upgrade?name=" + file.getName(), file);
        StringTranMsg msg = new StringTranMsg(device, text);
        // No response gives -1, a reply without result counts as 0, and a non-numeric result gives
        // -1. No handler sees this answer.
        Integer result = text == null ? Integer.valueOf(-1) : NumberUtils.parseInteger(msg.params.getOrDefault("result", "0"));
        return new CmdResult(result == null ? -1 : result, text);
    }
}
