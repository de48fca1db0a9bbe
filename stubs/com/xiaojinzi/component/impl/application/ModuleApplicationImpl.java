/*
 * Stand-in for the Component router library (not served): a module's application part, which
 * starts the lifecycles that initList lists.
 */
package com.xiaojinzi.component.impl.application;

import android.app.Application;

import com.xiaojinzi.component.application.IApplicationLifecycle;

import java.util.ArrayList;
import java.util.List;

public abstract class ModuleApplicationImpl implements IApplicationLifecycle {

    protected final List<IApplicationLifecycle> moduleAppList = new ArrayList<>();

    public void initList() {
    }

    public abstract String getHost();

    public abstract int getPriority();

    @Override
    public void onCreate(Application app) {
        moduleAppList.clear();
        initList();
        for (IApplicationLifecycle lifecycle : moduleAppList) {
            lifecycle.onCreate(app);
        }
    }

    @Override
    public void onDestroy() {
        for (IApplicationLifecycle lifecycle : moduleAppList) {
            lifecycle.onDestroy();
        }
    }
}
