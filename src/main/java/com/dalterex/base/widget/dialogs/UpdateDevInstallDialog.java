/*
 * Dialog that shows an install title. On showDialog it turns off cancelling and runs
 * updateService.installDevFirmware for the device and version through AsyncHelper. When the
 * boolean result arrives, it allows cancelling, shows the success or failure message and passes
 * the result to the callback.
 */
package com.dalterex.base.widget.dialogs;

import android.widget.TextView;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.UpdateService;
import com.dalterex.base.R;
import com.dalterex.base.ui.activity.BaseActivity;

import async.AsyncHelper;
import dialogs.BaseDialog;
import utils.DialogCallback;

/**
 * Installs a downloaded firmware on the connected device, then tells whether it took it and
 * hands the result to the callback.
 */
public class UpdateDevInstallDialog extends BaseDialog {

    private final BaseActivity activity;
    private final UpdateService updateService;
    private final Device device;
    private final Version version;
    private final DialogCallback callback;

    public UpdateDevInstallDialog(BaseActivity activity, UpdateService updateService, Device device, Version version,
                                  DialogCallback callback) {
        super(activity, "update_install");
        this.activity = activity;
        this.updateService = updateService;
        this.device = device;
        this.version = version;
        this.callback = callback;
        setContentView(R.layout.dialog_update);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.update_title_install);
    }

    public void showDialog() {
        // Cancelling is turned off before the dialog shows, so the user can't close it while the
        // firmware goes onto the device.
        setCancelable(false);
        show(activity);
        AsyncHelper.runAsync(() -> updateService.installDevFirmware(device, version), ok -> {
            setCancelable(true);
            ((TextView) findViewById(R.id.tv_progress)).setText(ok ? R.string.update_msg_install_success
                    : R.string.update_msg_install_failed);
            // The callback runs for both outcomes, after the message is set, and gets the same
            // boolean.
            callback.onResult(ok);
        });
    }
}
