/*
 * Registers itself on a web view as the JavaScript object AppBridge, from construction until
 * release. It answers the page with its URL and closes the hosting activity when the page asks.
 */
package com.dalterex.base.fw.web.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The JavaScript bridge of a page (window.AppBridge): tells the page its address and lets it
 * close its screen. release takes it off the web view.
 */
public class JsBridge {

    public static final String NAME = "AppBridge";

    private final Activity activity;
    private final WebView webView;
    private final String url;

    public JsBridge(Activity activity, WebView webView, String url) {
        this.activity = activity;
        this.webView = webView;
        this.url = url;
        webView.addJavascriptInterface(this, NAME);
    }

    @JavascriptInterface
    public String getPageUrl() {
        return url;
    }

    @JavascriptInterface
    public void close() {
        // Bridge methods run on a thread owned by the WebView, not the main thread, so finish is
        // posted to the UI thread.
        activity.runOnUiThread(activity::finish);
    }

    public void release() {
        webView.removeJavascriptInterface(NAME);
    }
}
