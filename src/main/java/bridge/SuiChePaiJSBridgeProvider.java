/*
 * Given a screen and its web settings, an implementation returns the callback that serves that
 * page's bridge calls.
 */
package bridge;

import android.app.Activity;

import com.dalterex.base.fw.web.jsbridge.WebCallback;
import com.dalterex.base.fw.web.jsbridge.WebConfig;

/**
 * The service that makes suichepai bridges.
 */
public interface SuiChePaiJSBridgeProvider {

    WebCallback getSuiChePaiJSBridge(Activity activity, WebConfig webConfig);
}
