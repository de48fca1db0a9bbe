/*
 * Registers a TakePicture launcher up front; capture stores its callback and target URI in fields
 * that the result lambda reads when the camera returns, so a new capture replaces both.
 */
package launcher;

import android.content.Context;
import android.net.Uri;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import com.dalterex.app.core.modules.base.DalterexSDK;

import java.io.File;

import callback.ResultCallback;
import tools.TrackFormatter;

/**
 * Takes a photo with the system's camera into a new temp file; hands on its content URI, or null
 * when no photo was taken.
 */
public class CameraCapture {

    private final ActivityResultLauncher<Uri> launcher;
    private ResultCallback<Uri> callback;
    private Uri photo;

    public CameraCapture(ActivityResultCaller caller) {
        launcher = caller.registerForActivityResult(new ActivityResultContracts.TakePicture(),
                taken -> callback.invoke(Boolean.TRUE.equals(taken) ? photo : null));
    }

    public void capture(ResultCallback<Uri> cb) {
        Context context = DalterexSDK.getContext();
        callback = cb;
        // The authority must match a FileProvider declared in the manifest, and the temp file must
        // lie in its paths, or getUriForFile throws.
        photo = FileProvider.getUriForFile(context, context.getPackageName() + ".provider",
                new File(TrackFormatter.getTempPath()));
        launcher.launch(photo);
    }
}
