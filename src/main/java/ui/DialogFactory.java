/*
 * Builds ConfirmDialog instances with button labels from the shared base strings; the message and
 * tag are passed through as given.
 */
package ui;

import android.content.Context;

import com.dalterex.base.R;

import dialogs.ConfirmDialog;

/**
 * The app's message dialogs.
 */
public class DialogFactory {

    /** Cancel on the left, confirm on the right (the caller sets what it does). */
    public static ConfirmDialog createConfirmDialog(Context context, String message, String tag) {
        ConfirmDialog dialog = new ConfirmDialog(context, message, tag, true);
        dialog.setLeftButtonText(context.getString(R.string.comm_btn_cancel));
        dialog.setRightButtonText(context.getString(R.string.comm_btn_confirm));
        return dialog;
    }

    /** A message with one button that closes it. */
    public static ConfirmDialog createHintDialog(Context context, String message, String tag) {
        ConfirmDialog dialog = new ConfirmDialog(context, message, tag, false);
        // Only the left button gets a label, and it uses the OK text.
        dialog.setLeftButtonText(context.getString(R.string.comm_btn_ok));
        return dialog;
    }
}
