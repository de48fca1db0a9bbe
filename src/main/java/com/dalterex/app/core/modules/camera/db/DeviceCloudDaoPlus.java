/*
 * Stores each DeviceCloud as JSON in the device_cloud table of DeviceDb, with uuid and model
 * copied into columns for lookup. Saving replaces any row with the same uuid, and each lookup
 * returns at most one record or null.
 */
package com.dalterex.app.core.modules.camera.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalterex.app.core.modules.camera.model.DeviceCloud;

import misc.JsonUtils;

/**
 * Saves the devices' cloud records, one per device uuid.
 */
public class DeviceCloudDaoPlus {

    public DeviceCloud getByDeviceCloudUuid(String uuid) {
        return query("uuid = ?", uuid);
    }

    /**
     * With several records of the same model, the query has no ORDER BY, so which one comes back
     * is not fixed.
     */
    public DeviceCloud getByDeviceCloudModel(String model) {
        return query("model = ?", model);
    }

    public void save(DeviceCloud cloud) {
        ContentValues values = new ContentValues();
        values.put("uuid", cloud.devUuid);
        values.put("model", cloud.model);
        values.put("data", JsonUtils.toJson(cloud));
        DeviceDb.get().insertWithOnConflict("device_cloud", null, values,
                android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteDeviceCloudByUuid(String uuid) {
        if (uuid != null) {
            DeviceDb.get().delete("device_cloud", "uuid = ?", new String[]{uuid});
        }
    }

    private DeviceCloud query(String where, String arg) {
        // A null key returns null without querying, because SQLite bind arguments may not be null.
        if (arg == null) {
            return null;
        }
        try (Cursor c = DeviceDb.get().query("device_cloud", new String[]{"data"}, where, new String[]{arg},
                null, null, null, "1")) {
            return c.moveToFirst() ? JsonUtils.fromJson(DeviceCloud.class, c.getString(0)) : null;
        }
    }
}
