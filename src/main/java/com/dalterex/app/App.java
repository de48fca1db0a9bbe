/*
 * Runs once per process. The SDK is set up in two steps before its camera module is fetched and
 * registered on the default EventBus. The router is then started with the generated module, route
 * and service tables plus the web module. Finally, a lifecycle listener counts visible activities
 * to notice when none is left.
 */
package com.dalterex.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.MainActivity;
import com.dalterex.web.WebApplication;
import com.xiaojinzi.component.Component;
import com.xiaojinzi.component.impl.AppRouterGenerated;
import com.xiaojinzi.component.impl.application.AppModuleAppGeneratedDefault;
import com.xiaojinzi.component.impl.service.AppServiceGenerated;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's start, named in the manifest: creates and starts the SDK's modules, registers the
 * camera service for the device messages it listens to, starts the router and service modules,
 * and tells the main screen when the app goes to the background.
 */
public class App extends Application {

    /**
     * The number of activities between onStart and onStop; 0 means none is visible. Android calls
     * these lifecycle callbacks on the main thread, so the count is not synchronised.
     */
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        DalterexSDK.init(this);
        DalterexSDK.initDelay();
        EventBus.getDefault().register(DalterexSDK.getModule(CameraService.class));
        Component.start(this, new AppModuleAppGeneratedDefault(), new AppRouterGenerated(), new AppServiceGenerated(),
                new WebApplication());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Decrements first, so the flag is set as the last visible activity stops (1
                // becomes 0). When one screen opens another, the new one starts before the old one
                // stops, so the count stays above 0 then.
                if (--startedActivities == 0) {
                    // This class sets the flag and never clears it.
                    MainActivity.isHasSwitchToBg = true;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
