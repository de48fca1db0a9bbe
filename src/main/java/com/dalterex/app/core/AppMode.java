/*
 * Lists the brand builds as enum constants, each carrying two mutable connect-mode fields.
 */
package com.dalterex.app.core;

/**
 * The app's brand modes. The running mode is DalterexSDK.appMode, read from the app_mode
 * setting. connectMode may be overridden for one device by its capability string; the value it
 * had before the first override is kept in originalConnectMode (-1 while none was made).
 */
public enum AppMode {
    Viidure, Viidure_daping, Viifactory, aiguozhe, akeeyo, asanicam, avylet, boult, camaster,
    carpotato, comcam, faninso, feichang, feixiang, finalcamx, fitcamx, gaadicam, gkugo, gocam,
    gosafe, helloxd, hfkeyr, honourrobot, hpmizhi, hugologdash, kamatto, km99, kroad, kycam2,
    lenovo, lingjing, looking, mgdvrpro, motocam, mufuvideo, navycrest, nicedvr, papago, pasens,
    peztio, redtiger, sargo, sgktest, suichepai, theta, wolfbox, wuling, xiaoshuai,
    xiaoshuai_daping, yilu, yilu_daping, zjty;

    /**
     * Each enum constant is a single instance, so these fields are process-wide state held per
     * mode, not per device; a write from any caller changes them for every reader.
     */
    public int connectMode = 0;
    /**
     * -1 marks that no override has happened yet, so the first override knows to save the old
     * connectMode here.
     */
    public int originalConnectMode = -1;
}
