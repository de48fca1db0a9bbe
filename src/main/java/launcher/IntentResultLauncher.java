/*
 * Registers a StartActivityForResult launcher once; launch stores the callback, and the result
 * lambda passes it the result code, such as RESULT_OK or RESULT_CANCELED, and the data intent,
 * which may be null.
 */
package launcher;

import android.content.Intent;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.function.BiConsumer;

/**
 * Starts an intent for its result and hands on the result code and data.
 */
public class IntentResultLauncher {

    private final ActivityResultLauncher<Intent> launcher;
    private BiConsumer<Integer, Intent> callback;

    public IntentResultLauncher(ActivityResultCaller caller) {
        launcher = caller.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> callback.accept(result.getResultCode(), result.getData()));
    }

    public void launch(Intent intent, BiConsumer<Integer, Intent> cb) {
        // A later launch replaces the callback of an earlier one.
        callback = cb;
        launcher.launch(intent);
    }
}
