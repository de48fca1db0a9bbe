/*
 * Registers two service implementations for the "app" host when the module is created and removes
 * them when it is destroyed: AppDeviceAbilityServicesImp under the WebCallback key and a JS bridge
 * service under its bridge provider interface.
 */
package com.xiaojinzi.component.impl.service;

import android.app.Application;

import androidx.annotation.Keep;

import com.dalterex.app.ui.custom.suichepai.services.SuiChePaiJSBridgeService;
import com.dalterex.app.ui.fw.services.AppDeviceAbilityServicesImp;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.anno.support.ServiceGeneratedAnno;
import com.xiaojinzi.component.support.SingletonCallable;

import bridge.SuiChePaiJSBridgeProvider;
import services.WebCallback;

/**
 * @desc 这个是自动生成的代码类
 */
@Keep
@ComponentGeneratedAnno
@ServiceGeneratedAnno
final public class AppServiceGenerated extends ModuleServiceImpl {

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);

        // Each registration supplies a SingletonCallable whose getRaw builds a new implementation;
        // lookups use the interface class as the key.
        ServiceManager.register(WebCallback.class, new SingletonCallable<AppDeviceAbilityServicesImp>() {
            @Override
            public AppDeviceAbilityServicesImp getRaw() {
                return new AppDeviceAbilityServicesImp();
            }
        });

        ServiceManager.register(SuiChePaiJSBridgeProvider.class, new SingletonCallable<SuiChePaiJSBridgeService>() {
            @Override
            public SuiChePaiJSBridgeService getRaw() {
                return new SuiChePaiJSBridgeService();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters exactly the two keys registered in onCreate, so any service added there
        // needs a matching line here.
        ServiceManager.unregister(WebCallback.class);
        ServiceManager.unregister(SuiChePaiJSBridgeProvider.class);

    }

    @Override
    public String getHost() {
        return "app";
    }

}
