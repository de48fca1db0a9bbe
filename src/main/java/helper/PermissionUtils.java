/*
 * Checks permissions with ContextCompat and asks for them in three ways that differ in what
 * follows the answer: request waits for the result through a launcher, runWithPermission only
 * asks, and withPermission asks and reports denial at once.
 */
package helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks and requests.
 */
public class PermissionUtils {

    public static boolean hasPermissions(Context context, String... permissions) {
        // All must be granted; an empty list passes.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs onGranted once the Bluetooth permissions are granted, asking for them first when
     * needed (call it before the activity starts); nothing runs when they are refused.
     */
    public static void request(ComponentActivity activity, Runnable onGranted) {
        // From Android 12 (S) Bluetooth scanning needs its own permissions; earlier versions ask
        // for fine location instead.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        if (hasPermissions(activity, permissions)) {
            onGranted.run();
            return;
        }
        // Registering here throws once the activity has started, which is why the call must come
        // before; onGranted runs when no entry of the answer is false.
        activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            if (!result.containsValue(false)) {
                onGranted.run();
            }
        }).launch(permissions);
    }

    /**
     * Runs run when the app may look for nearby Wi-Fi devices (Android 13 and later ask for it);
     * otherwise asks for it, and the user starts again.
     */
    public static void runWithPermission(Activity activity, Runnable run) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || hasPermissions(activity, Manifest.permission.NEARBY_WIFI_DEVICES)) {
            run.run();
        } else {
            // The answer goes to the activity's own onRequestPermissionsResult with code 0; run is
            // not called here after a grant.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.NEARBY_WIFI_DEVICES}, 0);
        }
    }

    /**
     * Runs onGranted when the app may read the phone's images and videos; otherwise asks for it
     * (the user picks again once it is granted) and runs onDenied.
     */
    public static void withPermission(Context context, Runnable onGranted, Runnable onDenied) {
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        if (hasPermissions(context, permissions)) {
            onGranted.run();
            return;
        }
        // Only an Activity can show the request; with another context nothing is asked.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, 0);
        }
        // onDenied runs right away, even when the request was just shown and before the user
        // answers.
        onDenied.run();
    }
}
