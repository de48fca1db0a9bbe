/*
 * Holds one device's cloud record and answers questions about it: online from status, bound from
 * bindState, and whether the model image file is on disk. NetdevService fills and saves these
 * records, and AbsDevApiSender reads cert and clears needSync.
 */
package com.dalterex.app.core.modules.camera.model;

import java.io.File;

/**
 * A device's record on the cloud (netdev) server: whether it is a 4G net device, its online
 * status and its binding to the logged-in account.
 */
public class DeviceCloud {

    /**
     * These are the values of the cloud's bind field. Only BIND_NONE counts as unbound, so a
     * binding to another account or a shared binding still makes isBinded true.
     */
    public static final int BIND_NONE = 0;
    public static final int BIND_SELF = 1;
    public static final int BIND_OTHER = 2;
    public static final int BIND_SHARE = 3;

    public String devUuid;
    public String brand;
    public String model;
    public boolean netdev;
    /** 1 online, 2 offline, 3 standby. */
    public int status;
    public int bindState = BIND_NONE;
    /** The certificate the cloud gave the device at binding. */
    public String cert;
    /** The device's certificate must be synced to it. */
    public boolean needSync;
    /** The downloaded image of the device's model. */
    public String logoPath;

    public boolean isNetdev() {
        return netdev;
    }

    public boolean isOnline() {
        return status == 1;
    }

    public boolean isBinded() {
        return bindState != BIND_NONE;
    }

    public boolean isBindMyslef() {
        return bindState == BIND_SELF;
    }

    public boolean isShareUser() {
        return bindState == BIND_SHARE;
    }

    /** The model's image file when it has been downloaded, else null. */
    public File isLocalExist() {
        if (logoPath == null) {
            return null;
        }
        File file = new File(logoPath);
        return file.exists() ? file : null;
    }
}
