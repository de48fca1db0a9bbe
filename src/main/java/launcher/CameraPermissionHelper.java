/*
 * Registers one permission launcher at construction; each request stores its three callbacks in
 * fields, runs onGranted at once when the permission is held, and otherwise lets onResult pick a
 * callback from the answer.
 */
package launcher;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.dalterex.app.core.modules.base.DalterexSDK;

import java.util.function.Consumer;

/**
 * Asks for a permission: onGranted runs when it is (or becomes) granted, onDenied gets the
 * open request when the user refuses, and onCancel runs when the request ends with no answer.
 */
public class CameraPermissionHelper {

    private final ActivityResultLauncher<String> launcher;
    private Runnable onGranted;
    private Consumer<PermissionRequest> onDenied;
    private Runnable onCancel;

    public CameraPermissionHelper(ActivityResultCaller caller) {
        launcher = caller.registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onResult);
    }

    public void request(String permission, Runnable onGranted, Consumer<PermissionRequest> onDenied, Runnable onCancel) {
        this.onGranted = onGranted;
        this.onDenied = onDenied;
        this.onCancel = onCancel;
        if (ContextCompat.checkSelfPermission(DalterexSDK.getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            // A held permission skips the launcher, so onResult is not called for this request.
            onGranted.run();
        } else {
            launcher.launch(permission);
        }
    }

    private void onResult(Boolean granted) {
        // Null callbacks mean a refused request was cancelled through its PermissionRequest, so a
        // late answer is ignored until the next request sets them again.
        if (onGranted == null) {
            return;
        }
        if (granted == null) {
            onCancel.run();
        } else if (granted) {
            onGranted.run();
        } else {
            // The PermissionRequest carries clear, so the caller can drop all three callbacks
            // after handling the refusal.
            onDenied.accept(new PermissionRequest(this::clear));
        }
    }

    private void clear() {
        onGranted = null;
        onDenied = null;
        onCancel = null;
    }
}
