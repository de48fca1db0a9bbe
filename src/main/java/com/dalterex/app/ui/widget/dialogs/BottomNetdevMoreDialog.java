/*
 * Bottom-anchored dialog that reuses dialog_info for a cloud device: the model is the title, and
 * two lines below it come from isOnline and isBindMyslef.
 */
package com.dalterex.app.ui.widget.dialogs;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.camera.model.DeviceCloud;

import dialogs.BaseDialog;

/**
 * A cloud device's details: its model, whether it is online and how it is bound.
 */
public class BottomNetdevMoreDialog extends BaseDialog {

    private final Activity activity;

    public BottomNetdevMoreDialog(Activity activity, DeviceCloud cloud) {
        super(activity, "netdev_more");
        this.activity = activity;
        // The info text is the online or offline string, a newline, then the self-bound or shared
        // string. For example, a device that is online and not self-bound shows the online line
        // above the share line.
        setContentView(R.layout.dialog_info);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        ((TextView) findViewById(R.id.tv_title)).setText(cloud.model);
        ((TextView) findViewById(R.id.tv_info)).setText(activity.getString(
                cloud.isOnline() ? R.string.devnet_msg_remote_online : R.string.devnet_msg_remote_offline)
                + "\n" + activity.getString(cloud.isBindMyslef() ? R.string.devnet_bind_self : R.string.devnet_bind_share));
    }

    public void showDialog() {
        show(activity);
    }
}
