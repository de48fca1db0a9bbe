/*
 * Registered through ServiceAnno as the SuiChePaiJSBridgeProvider implementation; each call builds
 * a SuiChePaiJSBridge web callback for the given activity and web config.
 */
package com.dalterex.app.ui.custom.suichepai.services;

import android.app.Activity;

import com.dalterex.base.fw.web.jsbridge.WebCallback;
import com.dalterex.base.fw.web.jsbridge.WebConfig;
import com.xiaojinzi.component.anno.ServiceAnno;

import suichepai.SuiChePaiJSBridge;

import bridge.SuiChePaiJSBridgeProvider;

@ServiceAnno(SuiChePaiJSBridgeProvider.class)
public class SuiChePaiJSBridgeService implements SuiChePaiJSBridgeProvider {
    
    @Override
    public WebCallback getSuiChePaiJSBridge(Activity activity, WebConfig webConfig) {
        // A new bridge is created on every call; nothing is cached in this service.
        return new SuiChePaiJSBridge(activity, webConfig);
    }

}
