/*
 * Registers a GetMultipleContents launcher once; pick stores the callback that the result lambda
 * calls with the chosen URIs, an empty list when nothing was picked.
 */
package launcher;

import android.net.Uri;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.List;

import callback.ResultCallback;

/**
 * Picks several files of a MIME type with the system's picker.
 */
public class MultiImagePicker {

    private final ActivityResultLauncher<String> launcher;
    private ResultCallback<List<Uri>> callback;

    public MultiImagePicker(ActivityResultCaller caller) {
        launcher = caller.registerForActivityResult(new ActivityResultContracts.GetMultipleContents(),
                uris -> callback.invoke(uris));
    }

    public void pick(String mimeType, ResultCallback<List<Uri>> cb) {
        // Each pick replaces the callback, so only the latest call gets the result.
        callback = cb;
        launcher.launch(mimeType);
    }
}
