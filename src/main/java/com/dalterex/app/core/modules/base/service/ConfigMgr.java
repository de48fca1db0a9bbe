/*
 * Loads the user's settings once, at construction, through ConfigDao, which keeps them as one JSON
 * string under a fixed preferences key. Setters change only the object in memory; the settings
 * reach storage only when ConfigDao.save is called with them. AppInfo is static, so its locale is
 * shared by every instance.
 */
package com.dalterex.app.core.modules.base.service;

import android.content.Context;

import com.dalterex.app.core.fw.db.PreferenceStore;

import java.util.Locale;

import misc.JsonUtils;

/**
 * The app's config: the user's settings (config, saved through configDao) and the app's locale.
 */
public class ConfigMgr {

    public static final AppInfo appInfo = new AppInfo();

    public final ConfigDao configDao = new ConfigDao();
    public AppConfig config;

    public ConfigMgr(Context context) {
        config = configDao.load();
    }

    public static class AppInfo {
        /**
         * Set from Locale.getDefault when AppInfo is created; nothing here changes it afterwards.
         */
        public Locale curLocale = Locale.getDefault();
    }

    /** The user's settings. */
    public static class AppConfig {
        /** 2 downloads new photos from the device by itself. */
        private int autoDownImg = 0;
        private boolean isHwDecoder = true;
        private String speedUnit = "km/h";

        public int getAutoDownImg() {
            return autoDownImg;
        }

        public boolean getIsHwDecoder() {
            return isHwDecoder;
        }

        public String getSpeedUnit() {
            return speedUnit;
        }

        public void setSpeedUnit(String speedUnit) {
            this.speedUnit = speedUnit;
        }
    }

    /** Keeps the config as JSON in the preferences. */
    public static class ConfigDao {
        private static final String KEY = "app_config_tagstring";

        public AppConfig load() {
            // When fromJson returns null, a fresh AppConfig with the field defaults is used
            // instead, so load never returns null.
            AppConfig config = JsonUtils.fromJson(AppConfig.class, PreferenceStore.getString(KEY, ""));
            return config != null ? config : new AppConfig();
        }

        public void save(AppConfig config) {
            PreferenceStore.putString(KEY, JsonUtils.toJson(config));
        }
    }
}
