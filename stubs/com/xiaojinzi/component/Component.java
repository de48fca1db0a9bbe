/*
 * Stand-in for the Component router library (not served): its entry point. It starts the app's modules
 * (application, router and service modules), keeps their route table and gives the default
 * scheme of route addresses.
 */
package com.xiaojinzi.component;

import android.app.Application;

import com.xiaojinzi.component.application.IApplicationLifecycle;
import com.xiaojinzi.component.bean.RouterBean;
import com.xiaojinzi.component.impl.ModuleRouterImpl;

import java.util.ArrayList;
import java.util.List;

public class Component {

    /** The router's settings. */
    public static class Config {
        private final String defaultScheme;

        public Config(String defaultScheme) {
            this.defaultScheme = defaultScheme;
        }

        public String getDefaultScheme() {
            return defaultScheme;
        }
    }

    private static final Config CONFIG = new Config("router");
    private static final List<IApplicationLifecycle> MODULES = new ArrayList<>();

    public static Config getConfig() {
        return CONFIG;
    }

    /** Starts the modules, after stopping those of an earlier start. */
    public static synchronized void start(Application app, IApplicationLifecycle... modules) {
        stop();
        for (IApplicationLifecycle module : modules) {
            MODULES.add(module);
            module.onCreate(app);
        }
    }

    public static synchronized void stop() {
        for (IApplicationLifecycle module : MODULES) {
            module.onDestroy();
        }
        MODULES.clear();
    }

    /** The page of a route address (scheme://host/path), or null. */
    public static synchronized RouterBean getRouterBean(String url) {
        for (IApplicationLifecycle module : MODULES) {
            if (module instanceof ModuleRouterImpl) {
                RouterBean bean = ((ModuleRouterImpl) module).routerBeanMap.get(url);
                if (bean != null) {
                    return bean;
                }
            }
        }
        return null;
    }
}
