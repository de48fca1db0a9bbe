/*
 * Inflates fragment_common_web and holds its refresh layout and web view, typed as
 * SmartRefreshLayout and BaseWebView so callers can use them without casts.
 */
package com.dalterex.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalterex.web.R;
import com.dalterex.web.core.webview.BaseWebView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * The views of fragment_common_web.
 */
public final class FragmentCommonWebBinding {

    private final View root;
    public final SmartRefreshLayout refreshLayout;
    public final BaseWebView webView;

    private FragmentCommonWebBinding(View root) {
        this.root = root;
        // The generic findViewById takes its type from the field, so an id that points to a view
        // of another class throws ClassCastException here.
        refreshLayout = root.findViewById(R.id.refresh_layout);
        webView = root.findViewById(R.id.web_view);
    }

    public static FragmentCommonWebBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentCommonWebBinding(inflater.inflate(R.layout.fragment_common_web, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }
}
