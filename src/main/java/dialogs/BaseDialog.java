/*
 * Base dialog with no title bar and a tag, adding shows that skip an activity that is finishing or
 * destroyed.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

/**
 * The app's dialogs: plain, without a title bar, named by a tag.
 */
public class BaseDialog extends Dialog {

    public final String tag;

    public BaseDialog(Context context, String tag) {
        super(context);
        this.tag = tag;
        // requestWindowFeature must be called before content is set, so it runs here, before any
        // subclass calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Shows the dialog unless the activity is going away. */
    public void show(Activity activity) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            show();
        }
    }

    /** Shows the dialog and closes it after seconds. */
    public void showWithTimeout(Activity activity, int seconds) {
        show(activity);
        // The dismiss is posted even when show skipped the dialog. seconds is multiplied as a
        // long, so large values do not overflow int.
        new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, seconds * 1000L);
    }
}
