/*
 * Lets an action run only when the LlService module reports a logged-in user.
 */
package session;

import android.app.Activity;
import android.content.Intent;

import com.dalterex.app.core.fw.llmgr.LlService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.activity.UserLoginActivity;

/**
 * Cloud actions need a logged-in user.
 */
public class SessionChecker {

    /**
     * True when the user is logged in (then onLoggedIn, when given, runs); otherwise opens the
     * login screen and returns false.
     */
    public static boolean check(Activity activity, Runnable onLoggedIn) {
        if (DalterexSDK.getModule(LlService.class).isLoggedIn()) {
            if (onLoggedIn != null) {
                // Runs synchronously on the caller's thread, before check returns.
                onLoggedIn.run();
            }
            return true;
        }
        // The pending action is not kept, so after logging in the user has to start it again.
        activity.startActivity(new Intent(activity, UserLoginActivity.class));
        return false;
    }
}
