/*
 * Stand-in for the Component router library (not served): a module's service part, which registers
 * its services with ServiceManager when it starts.
 */
package com.xiaojinzi.component.impl.service;

import android.app.Application;

import com.xiaojinzi.component.application.IApplicationLifecycle;

public abstract class ModuleServiceImpl implements IApplicationLifecycle {

    public abstract String getHost();

    @Override
    public void onCreate(Application application) {
    }

    @Override
    public void onDestroy() {
    }
}
