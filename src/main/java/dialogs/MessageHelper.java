/*
 * Looks up a string resource on the activity and shows it through DialogFactory's hint dialog,
 * tagged "message".
 */
package dialogs;

import android.app.Activity;

import ui.DialogFactory;

public class MessageHelper {

    /** Shows the message in a hint dialog. */
    public static void showMessage(Activity activity, int resId) {
        DialogFactory.createHintDialog(activity, activity.getString(resId), "message").show(activity);
    }
}
