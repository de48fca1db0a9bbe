/*
 * Checks for new app and device firmware versions through UpdateService and routes the results to
 * UpdateAppHandler or UpdateDevHandler, which share this activity. checkUpdate has two modes. The
 * automatic mode reads the known versions at once; the manual mode first refreshes them in a
 * background task behind a loading dialog. In both modes an available app update is shown first
 * and ends the check. filterDownloadedVersions narrows the device versions before their list
 * dialog is shown. The static flags are shared across all instances and with UpdateDevHandler.
 */
package app.flow;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.UpdateService;
import com.dalterex.base.R;
import com.dalterex.base.ui.activity.BaseActivity;

import toast.ToastUtils;

import utils.Logger;

import async.BackgroundTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import utils.NumberUtils;
import utils.ThreadUtils;

import dialogs.LoadingDialog;
import dialogs.MessageHelper;

/**
 * APP与设备升级检查
 */
public class UpdateHandler {
    public BaseActivity activity;
    public UpdateService updateService;

    public static boolean isCancelByManual = false;//是否手动选择了取消（否）
    public static boolean isForUpdateConnentDevWifi = false;//是否因升级需要连接设备WIFI
    public UpdateAppHandler appHandler; //App逻辑处理器
    public UpdateDevHandler devHandler; //设备逻辑处理器

    public UpdateHandler(BaseActivity act) {
        this.activity = act;
        updateService = DalterexSDK.getModule(UpdateService.class);
        this.appHandler = new UpdateAppHandler(act);
        this.devHandler = new UpdateDevHandler(act, updateService);
    }

    /**
     * 检查更新
     *
     * @param isManualMenu 是否手动菜单进入
     * @param device       相机设备(指定相机检查)
     */
    public void checkUpdate(boolean isManualMenu,
                            final Device device) {
        if (!isManualMenu) {
            List<Version> newVerList;

            // The devices checked are the given device alone, otherwise the connected device
            // alone, otherwise every saved device ordered by access date.
            List<Device> devices;
            if (device != null) {
                devices = new ArrayList<>();
                devices.add(device);
            } else {
                CameraService cameraService = DalterexSDK.getModule(CameraService.class);
                if (cameraService.isCurDevConnected()) {
                    devices = new ArrayList<>();
                    devices.add(cameraService.curConnectedDevice);
                } else {
                    devices = DalterexSDK.getModule(CameraService.class).devDao.getDevicesOrderByAccessDate();
                }
            }
            newVerList = updateService.getNewDevVersion(devices);

            //检查APP更新
            final Version appVersion = updateService.getNewAppVersion();
            // When a specific device is given, the app notice appears only if that device also has
            // new versions; otherwise the check moves on to device versions.
            if (appVersion != null && (device == null || !newVerList.isEmpty())) {
                appHandler.showUpdateNotice(appVersion);
                return;
            }

            //检查设备更新
            if (newVerList != null && !newVerList.isEmpty()) {
                List<Version> filterVerList = filterDownloadedVersions(newVerList);
                if (!filterVerList.isEmpty()) {
                    devHandler.showDevUpdateList(filterVerList);
                } else {
                    // New versions exist, but with a device connected none that matches it is
                    // downloaded yet, so a toast is shown instead of the list.
                    ToastUtils.show(R.string.network_conn_first);
                }
            }
        } else {
            String message = activity.getString(R.string.update_msg_check_new_version);
            // The loading dialog is stored in curDialog so that onPostExecute can find it and
            // dismiss it.
            activity.curDialog = LoadingDialog.create(activity, message, true);
            ((LoadingDialog) activity.curDialog).init();
            activity.curDialog.showWithTimeout(activity, 10);

            new BackgroundTask() {
                @Override
                public Object doInBackground(Object param) {
                    updateService.checkVersion(false); //重新请求参数
                    ThreadUtils.sleep(1100);
                    return null;
                }

                @Override
                public void onPostExecute(Object obj) {
                    if (activity == null || activity.isDestroyed()) return;
                    // If the activity is gone or curDialog has been cleared, the results are
                    // dropped without any message.
                    if (activity.curDialog == null) return;

                    activity.curDialog.dismiss();
                    Version appVersion = updateService.getNewAppVersion();
                    if (appVersion != null) {
                        appHandler.showUpdateNotice(appVersion);
                    } else {
                        // Unlike the automatic mode, the manual check always looks at every saved
                        // device, even when one is connected.
                        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
                        List<Device> deviceList = cameraService.devDao.getDevicesOrderByAccessDate();
                        List<Version> devVersionList = updateService.getNewDevVersion(deviceList);
                        if (devVersionList != null && !devVersionList.isEmpty()) {
                            List<Version> filterVersionList = filterDownloadedVersions(devVersionList);
                            if (!filterVersionList.isEmpty()) {
                                Logger.info("UpdateHandler", "2 devVersionList is not empty,show dialog.");
                                devHandler.showDevUpdateList(filterVersionList);
                            } else {
                                ToastUtils.show(R.string.network_conn_first);
                            }
                        } else {
                            MessageHelper.showMessage(activity, R.string.update_msg_current_new_version);
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * 判断设备是否有新版本
     */
    public boolean hasDeviceUpdate(Device device) {
        // Example: a device with one new version gives true when no device is connected, because
        // the filter keeps the list. When a device is connected, it gives true only if that
        // version matches the connected device and its file is downloaded.
        List<Device> deviceList = new ArrayList<>();
        deviceList.add(device);
        List<Version> devVersionList = updateService.getNewDevVersion(deviceList);
        if (devVersionList != null && !devVersionList.isEmpty()) {
            List<Version> filterVersionList = filterDownloadedVersions(devVersionList);
            return !filterVersionList.isEmpty();
        }
        return false;
    }

    /**
     * 筛选出已下载的固件
     */
    public final List<Version> filterDownloadedVersions(List<Version> newVersionList) {
        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        // When nothing is connected, the same list instance is returned unchanged, so a non-empty
        // input never comes back empty in that case.
        if (cameraService.isCurDevConnected()) {
            List<Version> resultList = new ArrayList<>();
            String cameraUmodel = UpdateService.makeUpdateDeviceUmodel(cameraService.curConnectedDevice);
            String edogUmodel = UpdateService.makeUpdateEdogUmodel(cameraService.curConnectedDevice);
            String radarUmodel = UpdateService.makeUpdateRadarUmodel(cameraService.curConnectedDevice);
            List<String> multipleUmodels = UpdateService.makeUpdateMultipleModel(cameraService.curConnectedDevice);
            for (Version v : newVersionList) {
                // A version is kept only if it has a local path, its model matches one of the
                // connected device's camera, edog, radar or multiple models, and its file exists.
                // Example: a camera-model version with its file on disk is kept, while a
                // radar-model version that was never downloaded is dropped.
                if (!NumberUtils.isEmpty(v.localPath) && (v.getModel().equals(cameraUmodel)
                        || v.getModel().equals(edogUmodel)
                        || v.getModel().equals(radarUmodel)
                        || (multipleUmodels != null && multipleUmodels.contains(v.getModel())))
                        && new File(v.localPath).exists()) {
                    resultList.add(v);
                }
            }
            return resultList;
        } else {
            return newVersionList;
        }
    }

    /**
     * 检查更新（不指定设备）
     */
    public void checkUpdateSilently(boolean isManualMenu) {
        // No device is passed, so when isManualMenu is false the automatic branch checks the
        // connected device or the saved devices.
        checkUpdate(isManualMenu, null);
    }
}
