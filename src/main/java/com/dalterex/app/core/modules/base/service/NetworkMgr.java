/*
 * Wraps the system ConnectivityManager and WifiManager. The constructor registers a Wi-Fi callback
 * that stays active until release, so each instance must be released once; PhoneService does this
 * in onDestroy. getConfig scans every network the system knows and picks out the Wi-Fi and an
 * internet-capable network. getValidConnectedSsid and isWifiConnected each answer one question
 * about the current state.
 */
package com.dalterex.app.core.modules.base.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.model.NetworkConfig;

import org.greenrobot.eventbus.EventBus;

import utils.NumberUtils;

/**
 * The phone's networks: the active one and the Wi-Fi it is on. It posts the sticky camera message
 * 589836 each time the phone's Wi-Fi comes or goes.
 */
public class NetworkMgr {

    public final ConnectivityManager netConnMgr;
    private final WifiManager wifiMgr;
    /**
     * Both callbacks post the same sticky code with the network, so the message alone does not say
     * whether the network came or went. Because it is sticky, the last message is also delivered
     * to subscribers that register later.
     */
    private final ConnectivityManager.NetworkCallback wifiCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            EventBus.getDefault().postSticky(new CameraEBusMsg<>(589836, network));
        }

        @Override
        public void onLost(Network network) {
            EventBus.getDefault().postSticky(new CameraEBusMsg<>(589836, network));
        }
    };

    public NetworkMgr(Context context) {
        netConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        netConnMgr.registerNetworkCallback(new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(), wifiCallback);
    }

    /** Stops watching the phone's Wi-Fi. */
    public void release() {
        netConnMgr.unregisterNetworkCallback(wifiCallback);
    }

    /**
     * The SSID of the Wi-Fi the phone is on, without quotes, or null when there is none or the
     * system hides it.
     */
    public String getValidConnectedSsid() {
        WifiInfo info = wifiMgr.getConnectionInfo();
        String ssid = info == null ? null : NumberUtils.trimQuotes(info.getSSID());
        // Three values count as no SSID: empty, WifiManager.UNKNOWN_SSID (which the system gives
        // when the SSID is not available to the app), and "0x".
        if (NumberUtils.isEmpty(ssid) || WifiManager.UNKNOWN_SSID.equals(ssid) || "0x".equals(ssid)) {
            return null;
        }
        return ssid;
    }

    /**
     * The phone's networks now. A network reaches the internet when the system has validated
     * its internet capability.
     */
    public NetworkConfig getConfig() {
        NetworkConfig config = new NetworkConfig();
        // With several Wi-Fi networks, the last one seen wins config.wifi, while internetNetwork
        // keeps the first validated network of any transport.
        for (Network network : netConnMgr.getAllNetworks()) {
            NetworkCapabilities caps = netConnMgr.getNetworkCapabilities(network);
            if (caps == null) {
                continue;
            }
            // Requiring VALIDATED as well as INTERNET means a network that claims internet but has
            // not passed the system's check counts as having none.
            boolean internet = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                config.wifi = network;
                config.isInternetWifi = internet;
            }
            if (internet && config.internetNetwork == null) {
                config.internetNetwork = network;
            }
        }
        return config;
    }

    /** Whether the phone's active network is a Wi-Fi. */
    public boolean isWifiConnected() {
        // When there is no active network or its capabilities are unavailable, caps is null and
        // the answer is false.
        NetworkCapabilities caps = netConnMgr.getNetworkCapabilities(netConnMgr.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
