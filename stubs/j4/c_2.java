/*
 * Stand-in for LoadSir (not served), its entry point: registers a target view, over which the
 * page's state views are shown.
 */
package j4;

import android.view.View;

public class c_2 {

    private static final c_2 INSTANCE = new c_2();

    /** What to do when the user asks to load again from a state view. */
    public interface OnReloadListener {
        void onReload(View view);
    }

    public static c_2 c() {
        return INSTANCE;
    }

    /** The state service of target. */
    public b_2<Object> d(View target, OnReloadListener onReload) {
        return new b_2<>(target, onReload);
    }
}
