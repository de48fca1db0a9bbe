/*
 * Stand-in for LoadSir's Callback (not served): a state view (loading, error...) that LoadSir can
 * show over a target view.
 */
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

public abstract class Callback {

    /** What to do when the user asks to load again from a state view. */
    public interface OnReloadListener {
        void onReload(View view);
    }

    public abstract View onCreateView(Context context, OnReloadListener onReload);
}
