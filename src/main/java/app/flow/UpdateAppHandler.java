/*
 * Shows an app update notice; from it the user can open a download link, install an APK that is
 * already downloaded, or open the download dialog. showUpdateNotice is the entry point. It stores
 * its VersionDialog in the activity's curDialog, and its click handler picks a route from resp,
 * localPath and the file's MD5. showUpdateDialog passes the Version that UpdateAppDialog returns
 * to installApk.
 */
package app.flow;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.widget.dialogs.UpdateAppDialog;

import utils.DialogCallback;
import utils.FileUtils;
import utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import utils.NumberUtils;

import dialogs.VersionDialog;

public class UpdateAppHandler {
    public BaseActivity activity;

    public UpdateAppHandler(BaseActivity act) {
        activity = act;
    }

    public final void showUpdateDialog(Version appVersion) {
        new UpdateAppDialog(activity, appVersion, new DialogCallback() {
            @Override
            public Object onResult(Object param) {
                installApk((Version) param);
                return null;
            }
        }).showDialog();
    }

    public final void installApk(Version appVersion) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        File file = new File(appVersion.localPath);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String appFilePath = activity.getPackageName() + ".provider";
            uri = FileProvider.getUriForFile(activity, appFilePath, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }

        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    /**
     * 显示APP发现新版本
     *
     * @param appVersion 新版本
     */
    public void showUpdateNotice(final Version appVersion) {
        List<Version> newVerList = new ArrayList<>();
        newVerList.add(appVersion);

        //新版本界面
        activity.curDialog = new VersionDialog(activity, newVerList);
        View.OnClickListener updateListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.curDialog.dismiss();
                // A resp of 1 opens downloadPath with a VIEW intent; if the link is empty, the
                // click only dismisses the dialog.
                if (appVersion.resp == 1) {
                    if (!NumberUtils.isEmpty(appVersion.downloadPath)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(appVersion.downloadPath);
                        intent.setData(content_url);
                        activity.startActivity(intent);
                    }
                } else {
                    if (NumberUtils.isEmpty(appVersion.localPath)) {
                        showUpdateDialog(appVersion);
                    } else {
                        File file = new File(appVersion.localPath);
                        boolean isFileExist = file.exists();
                        String md5 = FileUtils.md5(file);
                        Logger.debug("UpdateAppHandler", appVersion.localPath + " isExist:" + isFileExist
                                + " [" + appVersion.md5 + "], [" + md5 + "]");
                        // The local APK is installed only if it exists and its MD5 matches the
                        // server's value, compared ignoring case. A missing file, a null digest or
                        // a mismatch falls back to the download dialog.
                        if (isFileExist && (md5 != null && md5.equalsIgnoreCase(appVersion.md5))) {
                            installApk(appVersion);
                        } else {
                            showUpdateDialog(appVersion);
                        }
                    }
                }
            }
        };
        ((VersionDialog) activity.curDialog).setUpdateListener(updateListener);
        ((VersionDialog) activity.curDialog).setCancelEnabled(appVersion.suggest != 10);
        // The dialog is shown after the update listener and the cancel setting are applied; a
        // suggest value of 10 disables cancelling.
        activity.curDialog.show(activity);
    }
}
