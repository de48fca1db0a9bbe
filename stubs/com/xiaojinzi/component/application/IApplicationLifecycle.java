/*
 * Stand-in for the Component router library (not served): a module's lifecycle in the app.
 */
package com.xiaojinzi.component.application;

import android.app.Application;

public interface IApplicationLifecycle {

    void onCreate(Application app);

    void onDestroy();
}
