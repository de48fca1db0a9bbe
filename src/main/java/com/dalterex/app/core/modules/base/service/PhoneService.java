/*
 * Module that owns the NetworkMgr: init creates it and onDestroy releases its Wi-Fi callback, so
 * onDestroy needs init to have run first. The other two methods read the model name and the
 * Android id from the system.
 */
package com.dalterex.app.core.modules.base.service;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.dalterex.app.core.modules.base.AbsService;

/**
 * The phone: its networks and its identity.
 */
public class PhoneService extends AbsService {

    public NetworkMgr netMgr;

    public PhoneService(Context context) {
        super(context);
    }

    @Override
    public void init() {
        netMgr = new NetworkMgr(context);
    }

    @Override
    public void onDestroy() {
        netMgr.release();
    }

    /** The phone's model name. */
    public String getSystemVerInfo() {
        return Build.MODEL;
    }

    /** A stable id of this phone (the system's Android id). */
    public String getImei() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
