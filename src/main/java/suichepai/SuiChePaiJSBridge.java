/*
 * Stores the Activity and WebConfig it is built with as public final fields; the class declares
 * only a constructor.
 */
package suichepai;

import android.app.Activity;

import com.dalterex.base.fw.web.jsbridge.WebCallback;
import com.dalterex.base.fw.web.jsbridge.WebConfig;

/**
 * The JavaScript bridge of the suichepai pages, bound to the activity and page it serves.
 */
public class SuiChePaiJSBridge implements WebCallback {

    public final Activity activity;
    public final WebConfig webConfig;

    public SuiChePaiJSBridge(Activity activity, WebConfig webConfig) {
        this.activity = activity;
        this.webConfig = webConfig;
    }
}
