/*
 * Confirm dialog with the camera guide message, a cancel button on the left and a Wi-Fi button on
 * the right.
 */
package com.dalterex.app.ui.widget.dialogs;

import android.app.Activity;

import com.dalterex.app.R;

import dialogs.ConfirmDialog;
import util.ResultCallback;

/**
 * How to join the camera's Wi-Fi; its button hands on to the callback (which opens the Wi-Fi
 * settings).
 */
public class CameraGuideDialog extends ConfirmDialog {

    private final Activity activity;

    public CameraGuideDialog(Activity activity, ResultCallback callback) {
        super(activity, activity.getString(R.string.camera_guide_msg), "camera_guide", true);
        this.activity = activity;
        setLeftButtonText(activity.getString(R.string.comm_btn_cancel));
        setRightButtonText(activity.getString(R.string.camera_guide_btn_wifi));
        setOnRightClickListener(v -> {
            // The dialog closes before the callback runs. The callback gets null, so only the call
            // itself carries meaning.
            dismiss();
            callback.onResult(null);
        });
    }

    public void showDialog() {
        show(activity);
    }
}
