/*
 * Stand-in for Material's AppBarLayout (the Material library is not served): SmartRefreshLayout
 * names it when its content sits in a CoordinatorLayout. It keeps its offset listeners.
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {

    /** Hears the app bar's vertical offset. */
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    /**
     * Listeners are only stored and never called here, whereas Material's AppBarLayout calls them
     * as its offset changes.
     */
    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();

    public AppBarLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        listeners.add(listener);
    }
}
