package com.dalterex.app.core.modules.base.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import utils.NumberUtils;

/**
 * The phone's networks: the active one and the Wi-Fi it is on.
 */
public class NetworkMgr {

    public final ConnectivityManager netConnMgr;
    private final WifiManager wifiMgr;

    public NetworkMgr(Context context) {
        netConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The SSID of the Wi-Fi the phone is on, without quotes, or null when there is none or the
     * system hides it.
     */
    public String getValidConnectedSsid() {
        WifiInfo info = wifiMgr.getConnectionInfo();
        String ssid = info == null ? null : NumberUtils.trimQuotes(info.getSSID());
        if (NumberUtils.isEmpty(ssid) || WifiManager.UNKNOWN_SSID.equals(ssid) || "0x".equals(ssid)) {
            return null;
        }
        return ssid;
    }

    /** Whether the phone's active network is a Wi-Fi. */
    public boolean isWifiConnected() {
        NetworkCapabilities caps = netConnMgr.getNetworkCapabilities(netConnMgr.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
