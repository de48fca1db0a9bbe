/*
 * A SQLiteOpenHelper for devices.db at schema version 1, with two tables created when the file is
 * first opened. Callers reach it only through get, which keeps one helper for the current
 * DalterexSDK context and returns its writable database.
 */
package com.dalterex.app.core.modules.camera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalterex.app.core.modules.base.DalterexSDK;

/**
 * The device store: each saved device and each cloud record is one row holding its JSON.
 */
public class DeviceDb extends SQLiteOpenHelper {

    private static DeviceDb instance;
    private final Context context;

    private DeviceDb(Context context) {
        super(context, "devices.db", null, 1);
        this.context = context;
    }

    /** The store of the running app (a new app start opens its own). */
    public static synchronized SQLiteDatabase get() {
        // Contexts are compared by identity, so a different context from a later DalterexSDK.init
        // builds a new helper.
        if (instance == null || instance.context != DalterexSDK.getContext()) {
            instance = new DeviceDb(DalterexSDK.getContext());
        }
        // SQLiteOpenHelper caches the opened database, so repeated calls return the same
        // connection.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE device (id INTEGER PRIMARY KEY AUTOINCREMENT, last_access_date INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE device_cloud (uuid TEXT PRIMARY KEY, model TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
