/*
 * Checks and requests what reading the Wi-Fi needs: the fine location permission through
 * checkNetPermission and location turned on through checkReady, with toasts telling the user what
 * is missing. Two more helpers open the system Wi-Fi settings or a URL.
 */
package toolkit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;

import helper.PermissionUtils;
import toast.ToastUtils;

/**
 * The phone's Wi-Fi may be read (its SSID names the dashcam) only with the location permission
 * and location on.
 */
public class NetPermissionChecker {

    /**
     * Whether the app may read the Wi-Fi; when it may not and request is set, the permission is
     * asked for, with a toast telling why first when explain is set.
     */
    public static boolean checkNetPermission(Activity activity, boolean request, boolean explain) {
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        // Only ACCESS_FINE_LOCATION is tested; when it is granted, no toast is shown and no
        // request is made.
        if (PermissionUtils.hasPermissions(activity, permission)) {
            return true;
        }
        if (request) {
            if (explain) {
                ToastUtils.show(R.string.permission_wifi_reason);
            }
            // Request code 0: the answer comes later in the activity's onRequestPermissionsResult,
            // so this call still returns false and callers check again there.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 0);
        }
        return false;
    }

    /**
     * Whether location is on, so that the Wi-Fi can be read; when it is off, a toast asks the
     * user to turn it on.
     */
    public static boolean checkReady() {
        LocationManager lm = (LocationManager) DalterexSDK.getContext().getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as location off.
        boolean ready = lm != null && lm.isLocationEnabled();
        if (!ready) {
            ToastUtils.show(R.string.location_turn_on);
        }
        return ready;
    }

    public static void openWifiSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public static void openUrl(Activity activity, String url) {
        // startActivity throws ActivityNotFoundException when no app can view the URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
