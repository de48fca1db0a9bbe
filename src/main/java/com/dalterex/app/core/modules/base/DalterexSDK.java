/*
 * Holds the app-wide state in static fields and owns the modules, kept by name in a LinkedHashMap
 * so iteration follows insertion order. init tears down the modules of any earlier call, reads the
 * mode and account kinds from string resources and builds ConfigMgr. It then creates the modules
 * and calls their init in that order; initDelay is meant to be called afterwards. Lookups go
 * either by the registered name or by the first module that is an instance of a given class.
 */
package com.dalterex.app.core.modules.base;

import android.content.Context;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.account.model.AccountType;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.fw.llmgr.LlService;
import com.dalterex.app.core.modules.netdev.service.NetdevService;
import com.dalterex.app.core.modules.update.service.UpdateService;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

import device.SettingTable;

/**
 * The app's core: holds the context, the app mode, the config, the current setting table, the
 * kinds of account the app takes and the service modules, found by class or by name.
 */
public class DalterexSDK {

    public static boolean IS_DEBUG = false;
    public static Context context;
    public static AppMode appMode = AppMode.Viidure;
    public static ConfigMgr configMgr;
    public static SettingTable settingTable;
    public static AccountType accountType;

    private static final Map<String, AbsService> modules = new LinkedHashMap<>();

    public static Context getContext() {
        return context;
    }

    /**
     * Creates the modules and runs their init, after stopping those of an earlier start. The
     * app mode comes from the app_mode setting.
     */
    public static void init(Context ctx) {
        // Each old module is unregistered from EventBus before its onDestroy, so it gets no events
        // while it stops. On the first call the map is empty and this loop does nothing.
        for (AbsService module : modules.values()) {
            if (EventBus.getDefault().isRegistered(module)) {
                EventBus.getDefault().unregister(module);
            }
            module.onDestroy();
        }
        // The application context is kept rather than ctx. DeviceDb.get compares its own context
        // against this value to decide whether to reopen.
        context = ctx.getApplicationContext();
        // valueOf throws IllegalArgumentException when the resource text is not an AppMode
        // constant, which stops init before any module is created.
        appMode = AppMode.valueOf(context.getString(R.string.app_mode));
        configMgr = new ConfigMgr(context);
        accountType = new AccountType(context.getString(R.string.account_types));
        modules.clear();
        modules.put("module_phone", new PhoneService(context));
        modules.put("module_storage", new StorageMgr(context));
        modules.put("module_album", new AlbumService(context));
        modules.put("module_ll", new LlService(context));
        modules.put("module_netdev", new NetdevService(context));
        modules.put("module_camera", new CameraService(context));
        modules.put("module_update", new UpdateService(context));
        modules.put("module_account", new AccountService(context));
        // An exception from one module's init propagates and leaves every module after it without
        // init.
        for (AbsService module : modules.values()) {
            module.init();
        }
    }

    /** Runs each module's initDelay, after init. */
    public static void initDelay() {
        for (AbsService module : modules.values()) {
            module.initDelay();
        }
    }

    public static AbsService getModule(String name) {
        return modules.get(name);
    }

    /**
     * Returns the first module in insertion order that is an instance of type, so a superclass or
     * interface matches its first implementer. The result is null when none matches, for example
     * before init.
     */
    public static <T> T getModule(Class<T> type) {
        for (AbsService module : modules.values()) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }
}
