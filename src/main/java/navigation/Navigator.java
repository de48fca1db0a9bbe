package navigation;

import android.app.Activity;
import android.content.Intent;

import com.dalterex.app.ui.custom.edog.home.EdogHomeActivity;
import com.dalterex.app.ui.custom.edog.home.EdogSettingActivity;

/**
 * Opens the app's screens.
 */
public class Navigator {

    public static void openEdog(Activity activity) {
        activity.startActivity(new Intent(activity, EdogHomeActivity.class));
    }

    public static void openSettings(Activity activity) {
        activity.startActivity(new Intent(activity, EdogSettingActivity.class));
    }
}
