/*
 * Stores each Device as a JSON row in DeviceDb's device table, with last_access_date copied into
 * its own column for ordering. Reads rebuild each Device from its JSON and take the id from the
 * row.
 */
package com.dalterex.app.core.modules.camera.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalterex.app.core.modules.camera.model.Device;

import java.util.ArrayList;
import java.util.List;

import misc.JsonUtils;

/**
 * Saves the user's devices.
 */
public class DeviceDaoPlus {

    /** All saved devices, the most recently used first. */
    public List<Device> getDevicesOrderByAccessDate() {
        List<Device> devices = new ArrayList<>();
        // Ties on last_access_date go to the larger id, which is the later insert.
        try (Cursor c = DeviceDb.get().query("device", new String[]{"id", "data"}, null, null, null, null,
                "last_access_date DESC, id DESC")) {
            while (c.moveToNext()) {
                Device device = JsonUtils.fromJson(Device.class, c.getString(1));
                // Rows for which fromJson returns null are skipped rather than ending the read.
                if (device != null) {
                    device.id = c.getLong(0);
                    devices.add(device);
                }
            }
        }
        return devices;
    }

    public Device getLastAccessedDevice() {
        List<Device> devices = getDevicesOrderByAccessDate();
        return devices.isEmpty() ? null : devices.get(0);
    }

    /** Inserts a new device (giving it its id) or updates a saved one. */
    public synchronized void save(Device device) {
        SQLiteDatabase db = DeviceDb.get();
        ContentValues values = new ContentValues();
        values.put("last_access_date", device.lastAccessDate);
        values.put("data", JsonUtils.toJson(device));
        // An id of 0 or below, or an id with no matching row, falls through to an insert. The JSON
        // written then still holds the old id, which does no harm because reads take the id from
        // the row. insert returns -1 on failure, and that becomes the id.
        if (device.id > 0 && db.update("device", values, "id = ?", new String[]{String.valueOf(device.id)}) > 0) {
            return;
        }
        device.id = db.insert("device", null, values);
    }

    public void save(List<Device> devices) {
        for (Device device : devices) {
            save(device);
        }
    }

    public void delete(long id) {
        DeviceDb.get().delete("device", "id = ?", new String[]{String.valueOf(id)});
    }
}
