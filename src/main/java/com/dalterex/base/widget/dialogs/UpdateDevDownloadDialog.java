/*
 * Firmware picker that reuses the update dialog. It is built with no version, so showing it starts
 * nothing, and it lists one row per version in ll_versions. Tapping a row locks the dialog, clears
 * the list, changes the title and hands that version to the inherited download.
 */
package com.dalterex.base.widget.dialogs;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.UpdateService;
import com.dalterex.base.R;
import com.dalterex.base.ui.activity.BaseActivity;

import java.util.List;

import utils.DialogCallback;

/**
 * Lists new firmware versions; the one the user taps is downloaded like an app update and
 * handed to the callback.
 */
public class UpdateDevDownloadDialog extends UpdateAppDialog {

    public UpdateDevDownloadDialog(BaseActivity activity, UpdateService updateService, List<Version> versions,
                                   DialogCallback callback) {
        super(activity, null, callback);
        // Cancelable while the user chooses, unlike the parent's default, because nothing is
        // downloading yet.
        setCancelable(true);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.update_title_choose_firmware);
        ViewGroup list = findViewById(R.id.ll_versions);
        for (Version version : versions) {
            TextView row = new TextView(activity);
            row.setText(version.model + " " + version.version);
            row.setPadding(0, 24, 0, 24);
            row.setOnClickListener(v -> {
                setCancelable(false);
                // Clearing the rows keeps a second tap from starting a second download.
                list.removeAllViews();
                ((TextView) findViewById(R.id.tv_title)).setText(R.string.update_title_download);
                download(version);
            });
            list.addView(row);
        }
    }
}
