/*
 * Inflates activity_common_web and looks up its web view container, floating button row and
 * refresh button once, so callers reach them as fields instead of through repeated findViewById
 * calls.
 */
package com.dalterex.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalterex.web.R;

/**
 * The views of activity_common_web.
 */
public final class ActivityCommonWebBinding {

    private final View root;
    public final View webViewFragment;
    public final View llFloatButton;
    public final View refreshBtn;

    private ActivityCommonWebBinding(View root) {
        this.root = root;
        // findViewById returns null for an id that is not in the layout, so each of these fields
        // can be null if the layout changes.
        webViewFragment = root.findViewById(R.id.web_view_fragment);
        llFloatButton = root.findViewById(R.id.ll_float_button);
        refreshBtn = root.findViewById(R.id.refresh_btn);
    }

    public static ActivityCommonWebBinding inflate(LayoutInflater inflater) {
        // Passes no parent and does not attach, so the caller adds the view itself, for example
        // with setContentView.
        return inflate(inflater, null, false);
    }

    public static ActivityCommonWebBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ActivityCommonWebBinding(inflater.inflate(R.layout.activity_common_web, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }
}
