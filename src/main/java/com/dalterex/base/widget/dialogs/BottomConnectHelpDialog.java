/*
 * Titled list dialog of three connection-help choices. The index of the picked choice, in the
 * listed order, goes to the callback after the dialog closes.
 */
package com.dalterex.base.widget.dialogs;

import android.app.Activity;

import com.dalterex.base.R;

import java.util.Arrays;

import dialogs.BottomListDialog;
import util.ResultCallback;

/**
 * Help when no camera was found: 0 opens the Wi-Fi settings again, 1 tries again, 2 shows the
 * guide. The choice goes to the callback.
 */
public class BottomConnectHelpDialog extends BottomListDialog {

    private final ResultCallback callback;

    public BottomConnectHelpDialog(Activity activity, ResultCallback callback) {
        // The choices are built in index order wifi, retry, guide, and -1 as the current index
        // matches none of them.
        super(activity, "connect_help", Arrays.asList(activity.getString(R.string.connect_help_wifi),
                activity.getString(R.string.connect_help_retry), activity.getString(R.string.connect_help_guide)), -1);
        this.callback = callback;
        setTitleText(activity.getString(R.string.connect_help_title));
    }

    @Override
    protected void onPick(int which) {
        // The dialog is closed before the callback runs, so whatever the callback opens appears
        // without this list still on screen.
        dismiss();
        callback.onResult(which);
    }
}
