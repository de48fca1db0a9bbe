/*
 * Builds the page URL from the platform_live_url string with uuid and from query parameters and
 * opens it with an ACTION_VIEW intent.
 */
package live;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalterex.app.R;

/**
 * Opens the live platform's page for a device (at the platform_live_url setting).
 */
public class PlatformLiveLauncher {

    /** Opens the page of the device devId, coming from the screen named from. */
    public static void launch(Activity activity, String devId, String from) {
        Uri uri = Uri.parse(activity.getString(R.string.platform_live_url)).buildUpon()
                .appendQueryParameter("uuid", devId).appendQueryParameter("from", from).build();
        // startActivity throws when no app can view the URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
