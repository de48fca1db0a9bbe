/*
 * Sets the phone's network state for tests. onWifi fills WifiManager's connection info and
 * ConnectivityManager's active network, then calls the registered network callbacks itself.
 * withInternet adds a separate validated cellular network. Each call changes only the shadowed
 * state it touches.
 */
package com.dalterex.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/**
 * Test helper: the phone's networks, through Robolectric's Wi-Fi and connectivity shadows.
 */
public class Phone {

    private static ConnectivityManager cm() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * The phone is on the Wi-Fi ssid with the address ip, and the Wi-Fi is its active network;
     * the app's network callbacks are told.
     */
    public static void onWifi(String ssid, String ip) throws Exception {
        // The SSID and address set on this WifiInfo are what WifiManager.getConnectionInfo returns
        // once it is installed below.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        // Detailed and plain states are both CONNECTED, with type TYPE_WIFI, subtype 0 and
        // available true, so getActiveNetworkInfo reports a connected Wi-Fi.
        shadowOf(cm()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Each callback registered by now gets onAvailable directly on this thread with network id
        // 1; one registered after this call is not told.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm()).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
    }

    /** The phone also has a mobile network that reaches the internet. */
    public static void withInternet() {
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The capabilities hang on network id 0, apart from the Wi-Fi's id 1, and this network is
        // not made active.
        shadowOf(cm()).setNetworkCapabilities(ShadowNetwork.newInstance(0), caps);
    }
}
