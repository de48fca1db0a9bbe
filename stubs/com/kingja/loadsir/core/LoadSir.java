/*
 * Stand-in for LoadSir (not served), its entry point: registers a target view, over which the
 * page's state views are shown.
 */
package com.kingja.loadsir.core;

import android.view.View;

import com.kingja.loadsir.callback.Callback;

public class LoadSir {

    private static final LoadSir INSTANCE = new LoadSir();

    public static LoadSir getDefault() {
        return INSTANCE;
    }

    /** The state service of target. */
    public LoadService<Object> register(View target, Callback.OnReloadListener onReload) {
        return new LoadService<>(target, onReload);
    }
}
