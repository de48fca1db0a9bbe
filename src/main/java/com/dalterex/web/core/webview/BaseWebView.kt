/*
 * A WebView that registers itself with the bridge registry from each of its constructors. It sends
 * page and chrome events to a single WebCallback through its own client pair. The back key walks
 * page history first and only reaches the default handling once no earlier page is left.
 */
package com.dalterex.web.core.webview

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.webkit.WebView

import bridge.BridgeRegistry

import webcallback.WebCallback

import webchrome.CallbackWebChromeClient

import webclient.CallbackWebViewClient

class BaseWebView : WebView {

    constructor(context: Context) : super(context) {
        registerBridge()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        registerBridge()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        registerBridge()
    }

    /**
     * Returns true only when a history step was actually taken, which lets onKeyDown decide
     * whether to consume the key.
     */
    fun goBackIfPossible(): Boolean {
        return if (canGoBack()) {
            goBack(); true
        } else {
            false
        }
    }

    /**
     * Replaces any clients set earlier; both clients report to the same callback, so call this
     * before loading a page.
     */
    fun setCallback(callback: WebCallback) {
        webViewClient = CallbackWebViewClient(callback)
        webChromeClient = CallbackWebChromeClient(callback)
    }

    // The back key navigates the page history before leaving the view
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (goBackIfPossible()) {
                return true
            }
        }
        // No history is left, so the key is passed on to the default handling.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Runs from each constructor, so every instance is registered as soon as it is created.
     */
    fun registerBridge() {
        BridgeRegistry.getInstance().register(this)
    }

}
