/*
 * Reads and writes one private preferences file, fetched through the SDK's context on every call.
 * get picks the typed getter from the default's class; put picks the typed setter from the value's
 * class. put removes the key for null and stores any other object as its toString text. Writes use
 * apply: memory is updated at once, disk later.
 */
package com.dalterex.app.core.fw.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalterex.app.core.modules.base.DalterexSDK;

/**
 * The app's key-value settings, kept in SharedPreferences. A key ends with the type it holds
 * ("_tagboolean", "_tagstring"); get reads the type of its default value.
 */
public class PreferenceStore {

    private static SharedPreferences prefs() {
        return DalterexSDK.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defValue) {
        SharedPreferences prefs = prefs();
        // Tested first, so an absent key returns the default as is, even a null one that matches
        // no typed branch.
        if (!prefs.contains(key)) {
            return defValue;
        }
        Object value;
        // The stored type must match the default's type; e.g. a key saved as an int but read with
        // a Boolean default makes getBoolean throw ClassCastException.
        if (defValue instanceof Boolean) {
            value = prefs.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            value = prefs.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            value = prefs.getLong(key, (Long) defValue);
        } else {
            value = prefs.getString(key, (String) defValue);
        }
        return (T) value;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            // Any other object, a Double included, is stored as text, so reading it back needs a
            // String default.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static String getString(String key, String defValue) {
        return get(key, defValue);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }
}
