/*
 * Registers a GetContent launcher once; pick stores the callback that the result lambda calls with
 * the chosen URI, which is null when the user backs out.
 */
package launcher;

import android.net.Uri;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import callback.ResultCallback;

/**
 * Picks one file of a MIME type with the system's picker (register it before the screen
 * starts).
 */
public class DocumentPicker {

    private final ActivityResultLauncher<String> launcher;
    private ResultCallback<Uri> callback;

    public DocumentPicker(ActivityResultCaller caller) {
        launcher = caller.registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> callback.invoke(uri));
    }

    public void pick(String mimeType, ResultCallback<Uri> cb) {
        // Only the latest callback is kept, so one pick at a time.
        callback = cb;
        launcher.launch(mimeType);
    }
}
