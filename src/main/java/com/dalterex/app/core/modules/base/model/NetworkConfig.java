/*
 * A plain holder filled by NetworkMgr.getConfig. Its fields are set directly, and the getter only
 * returns internetNetwork.
 */
package com.dalterex.app.core.modules.base.model;

import android.net.Network;

/**
 * The phone's networks as they are now: the Wi-Fi (null when none) and whether it reaches the
 * internet, and a network that reaches the internet (null when none).
 */
public class NetworkConfig {
    public Network wifi;
    public boolean isInternetWifi;
    public Network internetNetwork;

    public Network getInternetNetwork() {
        return internetNetwork;
    }
}
