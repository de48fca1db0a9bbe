package utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

/**
 * The phone's address on its Wi-Fi.
 */
public class NetworkUtils {

    /** The phone's Wi-Fi IPv4 address as WifiInfo gives it (0 when none). */
    public static int getWifiIpAsInt(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiMgr.getConnectionInfo();
        return info == null ? 0 : info.getIpAddress();
    }

    /** The phone's Wi-Fi address in dotted form, which the dashcam sends its events to. */
    public static String getAppIp(Context context) {
        return Formatter.formatIpAddress(getWifiIpAsInt(context));
    }
}
