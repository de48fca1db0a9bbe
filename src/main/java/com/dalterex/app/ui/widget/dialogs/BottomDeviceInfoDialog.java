/*
 * Bottom-anchored dialog that fills dialog_info with a device's name as its title and its details
 * as one formatted text; showDialog shows it over the activity it was built with.
 */
package com.dalterex.app.ui.widget.dialogs;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.camera.model.Device;

import dialogs.BaseDialog;

/**
 * The device's details: name, model, brand, firmware, Wi-Fi and address.
 */
public class BottomDeviceInfoDialog extends BaseDialog {

    private final Activity activity;

    public BottomDeviceInfoDialog(Activity activity, Device device) {
        super(activity, "device_info");
        this.activity = activity;
        // The layout must hold tv_title and tv_info; device_info_format is filled with model,
        // brand, version, ssid and ipAddrStr, in that order.
        setContentView(R.layout.dialog_info);
        // getWindow can be null, so the gravity is set only when a window exists.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        ((TextView) findViewById(R.id.tv_title)).setText(device.deviceName);
        ((TextView) findViewById(R.id.tv_info)).setText(activity.getString(R.string.device_info_format,
                device.model, device.brand, device.version, device.ssid, device.ipAddrStr));
    }

    public void showDialog() {
        show(activity);
    }
}
