package utils;

import android.app.Activity;
import android.view.WindowManager;

public class ActivityUtils {

    /** Keeps the screen on while the activity talks to a device. */
    public static void setupWindow(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
