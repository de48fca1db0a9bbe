/*
 * Runs the device firmware update dialogs for an activity: a list of new device versions, a
 * download dialog, and an install dialog for the connected device. From the list dialog,
 * onDevUpdateDismissed calls checkDeviceUpdate. When a camera service exists and no device is
 * connected, checkDeviceUpdate refreshes versions on a background thread behind a loading dialog,
 * then opens the download dialog or an up-to-date message. If a device is connected instead, the
 * download dialog opens at once. The activity's curDialog is also used by UpdateAppHandler and
 * UpdateHandler.
 */
package app.flow;

import android.view.View;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.UpdateService;
import com.dalterex.base.R;
import com.dalterex.base.ui.activity.BaseActivity;
import com.dalterex.base.widget.dialogs.UpdateDevDownloadDialog;
import com.dalterex.base.widget.dialogs.UpdateDevInstallDialog;

import utils.DialogCallback;

import async.AsyncHelper;

import java.util.List;

import tools.ListUtils;

import dialogs.LoadingDialog;
import dialogs.MessageHelper;
import dialogs.VersionDialog;

public class UpdateDevHandler {
    public final BaseActivity activity;
    public final UpdateService updateService;

    public UpdateDevHandler(BaseActivity activity, UpdateService updateService) {
        this.activity = activity;
        this.updateService = updateService;
    }

    private List fetchNewDevVersions(CameraService cameraService) {
        // This runs off the main thread through AsyncHelper, so the blocking version refresh
        // finishes before the device list is read.
        updateService.checkVersion(false); //同步请求参数
        List<Device> devices = cameraService.devDao.getDevicesOrderByAccessDate();
        return updateService.getNewDevVersion(devices);
    }

    private void onDevVersionsChecked(LoadingDialog loadingDialog, List devVersionList) {
        // The result can arrive after the activity has closed; in that case the loading dialog is
        // left alone and nothing is shown.
        if (activity.isFinishingOrDestroyed()) return;

        loadingDialog.dismiss();
        if (!ListUtils.isEmpty(devVersionList)) {
            showDevDownloadDialog(devVersionList);
        } else {
            MessageHelper.showMessage(activity, R.string.update_msg_current_new_version);
        }
    }

    private void onDevUpdateDismissed(List devVersionList, View v) {
        activity.curDialog.dismiss();
        if (!checkDeviceUpdate()) {
            showDevDownloadDialog(devVersionList);
        }
    }

    public final void showDevDownloadDialog(List<Version> devVersionList) {
        new UpdateDevDownloadDialog(activity,
                updateService, devVersionList, new DialogCallback() {
            @Override
            public Object onResult(Object param) {
                Device device = DalterexSDK.getModule(CameraService.class)
                        .curConnectedDevice;
                // The install dialog opens only when a device is connected and the chosen
                // version's model matches one of that device's camera, edog, radar or multiple
                // models; otherwise the choice is dropped without a message.
                if (param != null && device != null) {
                    Version version = (Version) param;
                    String cameraUmodel = UpdateService.makeUpdateDeviceUmodel(device);
                    String edogUmodel = UpdateService.makeUpdateEdogUmodel(device);
                    String radarUmodel = UpdateService.makeUpdateRadarUmodel(device);
                    List<String> multipeleUmodels = UpdateService.makeUpdateMultipleModel(device);

                    if (version.getModel().equals(cameraUmodel)
                            || version.getModel().equals(edogUmodel)
                            || version.getModel().equals(radarUmodel)
                            || (multipeleUmodels != null && multipeleUmodels.contains(version.getModel()))) {
                        showDevInstallDialog(device, version);
                    }
                }

                return null;
            }
        }).showDialog();
    }

    public final void showDevInstallDialog(Device device, Version version) {
        new UpdateDevInstallDialog(activity,
                updateService, device, version, new DialogCallback() {
            @Override
            public Object onResult(Object param) {
                return null;
            }
        }).showDialog();
    }

    public final boolean checkDeviceUpdate() {
        CameraService service = DalterexSDK.getModule(CameraService.class);
        // Returns true once it has started the background check. It returns false when the camera
        // service is missing or a device is connected, and onDevUpdateDismissed then opens the
        // download dialog directly.
        if (service != null && !service.isCurDevConnected()) {
            String message = activity.getString(R.string.update_msg_check_new_version);
            LoadingDialog dialog = LoadingDialog.create(activity, message, true);
            dialog.init();
            dialog.showWithTimeout(activity, 10);

            AsyncHelper.runAsync(
                    () -> fetchNewDevVersions(service),
                    result -> onDevVersionsChecked(dialog, result)
            );
            return true;
        }
        return false;
    }

    public void showDevUpdateList(final List<Version> devVersionList) {
        // Any earlier dialog in curDialog is dismissed first, because the field holds only one
        // dialog at a time.
        if (activity.curDialog != null) {
            activity.curDialog.dismiss();
        }

        activity.curDialog = new VersionDialog(activity, devVersionList);
        View.OnClickListener updateListener = v -> onDevUpdateDismissed(devVersionList, v);
        ((VersionDialog) activity.curDialog).setUpdateListener(updateListener);
        // Cancelling the list sets the static UpdateHandler.isCancelByManual flag, which stays set
        // for every instance.
        activity.curDialog.setOnCancelListener(d -> UpdateHandler.isCancelByManual = true);
        activity.curDialog.show(activity);
    }
}
