package com.dalterex.app;

import android.app.Application;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.service.CameraService;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's start, named in the manifest: creates and starts the SDK's modules and registers
 * the camera service for the device messages it listens to.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DalterexSDK.init(this);
        DalterexSDK.initDelay();
        EventBus.getDefault().register(DalterexSDK.getModule(CameraService.class));
    }
}
