/*
 * Stand-in for LoadSir's LoadService (not served): shows a state view over its target (added on
 * top of the target when it is a view group) and removes it on success.
 */
package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.callback.Callback;

public class LoadService<T> {

    private final View target;
    private final Callback.OnReloadListener onReload;
    private View shown;

    LoadService(View target, Callback.OnReloadListener onReload) {
        this.target = target;
        this.onReload = onReload;
    }

    /** Shows the state view of the given class (which has a no-argument constructor). */
    public void showCallback(Class<? extends Callback> type) {
        showSuccess();
        try {
            shown = type.getDeclaredConstructor().newInstance().onCreateView(target.getContext(), onReload);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
        // A target that is not a view group shows nothing here, while LoadSir wraps any target in
        // its own layout.
        if (target instanceof ViewGroup) {
            ((ViewGroup) target).addView(shown, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Success: the state view goes and the target shows. */
    public void showSuccess() {
        if (shown != null && shown.getParent() instanceof ViewGroup) {
            ((ViewGroup) shown.getParent()).removeView(shown);
        }
        shown = null;
    }
}
