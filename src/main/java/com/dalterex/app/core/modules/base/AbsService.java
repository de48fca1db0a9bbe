/*
 * Base of every module: it keeps the context it is given and a TAG taken from the runtime
 * subclass's simple name. The three lifecycle hooks do nothing unless a subclass overrides them.
 */
package com.dalterex.app.core.modules.base;

import android.content.Context;

/**
 * A service module of DalterexSDK: init runs when the app starts, initDelay after every module's
 * init, onDestroy when it stops.
 */
public abstract class AbsService {

    protected final String TAG = getClass().getSimpleName();
    public final Context context;

    public AbsService(Context context) {
        this.context = context;
    }

    public void init() {
    }

    public void initDelay() {
    }

    public void onDestroy() {
    }
}
