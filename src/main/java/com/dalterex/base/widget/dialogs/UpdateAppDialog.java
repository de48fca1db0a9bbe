/*
 * Download dialog for a Version that can't be cancelled while it runs. showDialog shows it and,
 * when a version was given, starts FileDownloader into the file from getLocalPathByDownloadPath.
 * Progress, finish and error callbacks all post to the main handler before touching views. Finish
 * records the path on the version, closes the dialog and passes the version on; failure shows a
 * message and lets the user cancel. Subclasses pass a null version and call download later.
 */
package com.dalterex.base.widget.dialogs;

import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.base.R;
import com.dalterex.base.ui.activity.BaseActivity;

import java.io.File;

import app.download.DownloadCallback;
import app.download.FileDownloader;
import dialogs.BaseDialog;
import utils.DialogCallback;
import utils.Logger;

/**
 * Downloads a new version with its progress; when the file is in, it closes and hands the
 * version (its localPath set) to the callback.
 */
public class UpdateAppDialog extends BaseDialog {

    protected final BaseActivity activity;
    protected final DialogCallback callback;
    private final Version version;
    /**
     * Bound to the main looper, so downloader callbacks change views only on the UI thread,
     * whatever thread they arrive on.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public UpdateAppDialog(BaseActivity activity, Version version, DialogCallback callback) {
        super(activity, "update_download");
        this.activity = activity;
        this.version = version;
        this.callback = callback;
        setContentView(R.layout.dialog_update);
        // Cancelling stays off while downloading; only a failure turns it back on.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.update_title_download);
    }

    public void showDialog() {
        show(activity);
        if (version != null) {
            download(version);
        }
    }

    protected final void download(Version version) {
        ProgressBar bar = findViewById(R.id.pb_progress);
        TextView text = findViewById(R.id.tv_progress);
        File file = new File(version.getLocalPathByDownloadPath());
        try {
            new FileDownloader().download(version.downloadPath, file, new DownloadCallback() {
                @Override
                public void onProgress(int percent) {
                    main.post(() -> {
                        bar.setProgress(percent);
                        text.setText(percent + "%");
                    });
                }

                @Override
                public void onFinish(String path) {
                    main.post(() -> {
                        // The path reported by the downloader is stored, not the file built above,
                        // and it is set before the callback reads the version.
                        version.localPath = path;
                        dismiss();
                        callback.onResult(version);
                    });
                }

                @Override
                public void onError(Exception e) {
                    Logger.warn("UpdateAppDialog", "download failed", e);
                    main.post(() -> {
                        text.setText(R.string.update_msg_download_failed);
                        setCancelable(true);
                    });
                }
            }, false);
        } catch (Exception e) {
            // Handles a failure thrown while starting the download on the calling thread, so the
            // views are set directly.
            text.setText(R.string.update_msg_download_failed);
            setCancelable(true);
        }
    }
}
