/*
 * Stand-in for the Component router library (not served): a module's route table, filled by
 * initMap when the module starts.
 */
package com.xiaojinzi.component.impl;

import android.app.Application;

import com.xiaojinzi.component.application.IApplicationLifecycle;
import com.xiaojinzi.component.bean.RouterBean;

import java.util.HashMap;
import java.util.Map;

public abstract class ModuleRouterImpl implements IApplicationLifecycle {

    public final Map<String, RouterBean> routerBeanMap = new HashMap<>();

    public void initMap() {
    }

    public abstract String getHost();

    @Override
    public void onCreate(Application app) {
        initMap();
    }

    @Override
    public void onDestroy() {
        routerBeanMap.clear();
    }
}
