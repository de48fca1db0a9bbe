/*
 * A single shared instance; register changes nothing but the view's JavaScript setting.
 */
package bridge;

import android.annotation.SuppressLint;
import android.webkit.WebView;

/**
 * Readies the app's web views for a JavaScript bridge.
 */
public class BridgeRegistry {

    private static final BridgeRegistry INSTANCE = new BridgeRegistry();

    public static BridgeRegistry getInstance() {
        return INSTANCE;
    }

    /** Turns JavaScript on in the view, which bridges need. */
    @SuppressLint("SetJavaScriptEnabled")
    public void register(WebView view) {
        // The lint warning about enabling JavaScript is silenced above for this call.
        view.getSettings().setJavaScriptEnabled(true);
    }
}
