/*
 * Detects the one supported dashcam type and builds the objects that talk to it. getDevTypeByIp
 * matches the phone's address against the configured host, and detectByDevType fetches the
 * device's base info over HTTP and parses it. createCmdSender must run before createDeviceRouter,
 * because the router wraps the sender kept from that call. The host and ports come from app
 * resources, not from devType.
 */
package device;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.Formatter;

import com.dalterex.app.R;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;
import com.dalterex.libs.transport.model.StringTranMsg;

import app.commands.CommandRegistry;

/**
 * Finds the dashcam behind the phone's Wi-Fi and makes the command sender and router of its
 * type. The app knows one type, TYPE_CUSTOM, spoken with the CommandRegistry table; it is at the
 * dashcam_host setting, and the phone is on its Wi-Fi when its own address is in that host's
 * /24 network.
 */
public class SocCameraDetector {

    public static final int TYPE_CUSTOM = 2;

    private AbsDevApiSender sender;

    private static Resources res() {
        return DalterexSDK.getContext().getResources();
    }

    public int getDevTypeByIp(int phoneIp) {
        // formatIpAddress reads the int in little-endian byte order, as Android's Wi-Fi APIs
        // report it; a value of 0 gives 0.0.0.0.
        String ip = Formatter.formatIpAddress(phoneIp);
        String host = getDeviceIp(TYPE_CUSTOM);
        return ip.substring(0, ip.lastIndexOf('.')).equals(host.substring(0, host.lastIndexOf('.'))) ? TYPE_CUSTOM : -1;
    }

    /** Asks the device of devType for its base info; devType -1 when it does not answer. */
    public DetectResult detectByDevType(int devType) {
        DetectResult result = new DetectResult();
        if (devType != TYPE_CUSTOM) {
            return result;
        }
        String ip = getDeviceIp(devType);
        // The request path is the cmd of the Basic_Device_GetBaseinfo entry in a fresh
        // CommandRegistry; if that entry is missing, this line throws NullPointerException.
        String path = new CommandRegistry().getCommands().get(AbsApi.Basic_Device_GetBaseinfo.name()).cmd;
        String text = AbsDevApiSender.request(ip, res().getInteger(R.integer.dashcam_http_port), path);
        // A null reply is treated as no answer: devType stays -1 and the other fields stay null.
        if (text == null) {
            return result;
        }
        // The reply is read as key=value lines; a key missing from the reply leaves its field
        // null.
        java.util.Map<String, String> info = StringTranMsg.parse(text);
        result.devType = devType;
        result.ip = ip;
        result.ssid = info.get("ssid");
        result.devUuid = info.get("uuid");
        result.model = info.get("model");
        result.brand = info.get("brand");
        result.sp = info.get("sp");
        result.soc = info.get("soc");
        result.version = info.get("version");
        result.wifiPwd = info.get("wifipwd");
        return result;
    }

    public DetectResult detectByDevice(Device device) {
        return detectByDevType(device.devType);
    }

    /** The port the device's mailbox events come to. */
    public int getSocketPort(int devType) {
        return res().getInteger(R.integer.dashcam_mail_port);
    }

    /**
     * devType is not used here or in getSocketPort; every type gets the same host and mail port
     * from resources.
     */
    public String getDeviceIp(int devType) {
        return res().getString(R.string.dashcam_host);
    }

    /** The sender of the device's type, which also gets the type's command table. */
    public AbsDevApiSender createCmdSender(Device device) {
        if (device.devApiType != TYPE_CUSTOM) {
            return null;
        }
        // After this call device.cmdMap is a new CommandRegistry, replacing any earlier table.
        device.cmdMap = new CommandRegistry();
        // Kept in a field for createDeviceRouter; a later call replaces it, so routers made
        // afterwards wrap the newest sender.
        sender = new AbsDevApiSender(res().getInteger(R.integer.dashcam_http_port));
        return sender;
    }

    /** The router over the sender made last, or null for a type the app does not know. */
    public AbsDeviceRouter createDeviceRouter(Context context, Device device) {
        // Returns null when createCmdSender has not yet made a sender on this detector, even for a
        // TYPE_CUSTOM device.
        if (device.devApiType != TYPE_CUSTOM || sender == null) {
            return null;
        }
        return new AbsDeviceRouter(context, sender);
    }
}
