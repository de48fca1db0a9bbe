/*
 * Shows a message in the dialog_loading layout under the fixed tag "loading"; whether back can
 * close it is chosen once, at construction.
 */
package dialogs;

import android.content.Context;
import android.widget.TextView;

import com.dalterex.base.R;

/**
 * A spinner with a message while work runs.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context, String message, boolean cancelable) {
        super(context, "loading");
        setContentView(R.layout.dialog_loading);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        setCancelable(cancelable);
    }

    public static LoadingDialog create(Context context, String message, boolean cancelable) {
        return new LoadingDialog(context, message, cancelable);
    }

    /** Builds the dialog now, before it is shown. */
    public void init() {
        // The no-argument create() is the inherited one, not the static factory above, which takes
        // three arguments.
        create();
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.tv_message)).setText(message);
    }
}
