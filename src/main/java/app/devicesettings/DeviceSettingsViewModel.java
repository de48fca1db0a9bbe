/*
 * Drives a device settings screen: it reads the device's state into settingsLiveData, turns it
 * into selectable config rows, writes single changes or the whole state back, loads exported track
 * files, and checks, downloads and uploads firmware. Public entry points show loading, hand
 * blocking work to AsyncHelper.runAsync, and the workers report back through the LiveData fields
 * and toasts before calling hideLoading. settingsLiveData is the shared cached state: loadSettings
 * or refreshSettings must fill it first, because saving, per-item changes, update checks and
 * upgrades all return early while it holds null.
 */
package app.devicesettings;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.netdev.model.DevTrack;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.UpdateService;
import com.dalterex.app.ui.custom.edog.bz.db.EdgoBzServices;
import com.dalterex.app.ui.widget.config.ConfigTableView;

import ble.DeviceInfo;

import utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.download.DownloadCallback;
import app.download.FileDownloader;

import async.AsyncHelper;

import toast.ToastUtils;

import text.DisplayTextHelper;

import app.base.BaseViewModel;

import tools.ListUtils;
import utils.NumberUtils;

import device.ConfigItem;
import device.TrackParser;

public class DeviceSettingsViewModel extends BaseViewModel{
    public final EdgoBzServices bzServices = EdgoBzServices.getInstance();
    /**
     * Taken from the module registry with no null check, unlike cameraService.
     */
    public final UpdateService updateService;
    public final CameraService cameraService;
    public final Device device;

    public final MutableLiveData<DeviceInfo> settingsLiveData = new MutableLiveData<>();
    /**
     * Config rows keyed by each row's key.hashCode(), in the order buildSettingsMap inserts them.
     */
    public final MutableLiveData<Map<Integer, ConfigItem>> settingsTableLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> applyResultLiveData = new MutableLiveData<>();
    /**
     * Progress or status text for a blocking message; posting null clears it.
     */
    public final MutableLiveData<String> messageLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<DevTrack>> trackListLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<Version>> versionListLiveData = new MutableLiveData<>();

    public DeviceSettingsViewModel() {
        this.updateService = DalterexSDK.getModule(UpdateService.class);
        this.cameraService = DalterexSDK.getModule(CameraService.class);
        // Fails at construction if the camera module is missing, since the next line and
        // checkUpdate dereference it.
        Objects.requireNonNull(cameraService);
        this.device = cameraService.getStickDevice();
    }

    /**
     * Worker for refreshSettings. The read result is posted even when null, but the table is only
     * rebuilt from a non-null result, so the old rows stay visible after a failed read.
     */
    private void fetchSettings() {
        DeviceInfo settings = bzServices.readDeviceStatus();
        settingsLiveData.postValue(settings);
        if (settings != null) {
            settingsTableLiveData.postValue(buildSettingsMap(settings));
        }
        hideLoading();
    }

    /**
     * Worker for saveSettings; writes the whole cached state through setDeviceParams and posts the
     * boolean result for the view to react to.
     */
    private void persistSettings(DeviceInfo settings) {
        boolean result = bzServices.setDeviceParams(settings, true, true);
        applyResultLiveData.postValue(result);
        hideLoading();
    }

    /**
     * Worker for onSettingChanged; returns false for any key outside the five handled ones, such
     * as restore_factory. Each case puts only the chosen value into a fresh DeviceInfo, so one
     * field is sent per change. The cached settings object is updated only when applyConfig
     * succeeds, keeping it in step with the device. For example, screen_light with index 2 sends
     * values[2], "2", parsed by NumberUtils.parseInteger.
     */
    private Boolean applySetting(ConfigItem config, int index, DeviceInfo settings) {
        boolean result = false;
        switch (config.key) {
            case "speaker_volume":
            case "voice_mode":
            case "speed_compensation":
            case "screen_light":
            // The inner switch repeats the keys so each one can set its own field; the outer one
            // filters unknown keys so no empty DeviceInfo is built for them.
            case "max_speed_limit": {
                DeviceInfo modification = new DeviceInfo();
                switch (config.key) {
                    case "speaker_volume":
                        modification.speakerVolume = NumberUtils.parseInteger(config.values[index]);
                        result = bzServices.applyConfig(modification);
                        if (result) {
                            settings.speakerVolume = modification.speakerVolume;
                        }
                        break;
                    case "voice_mode":
                        modification.voiceMode = NumberUtils.parseInteger(config.values[index]);
                        result = bzServices.applyConfig(modification);
                        if (result) {
                            settings.voiceMode = modification.voiceMode;
                        }
                        break;
                    case "screen_light":
                        modification.screenLight = NumberUtils.parseInteger(config.values[index]);
                        result = bzServices.applyConfig(modification);
                        if (result) {
                            settings.screenLight = modification.screenLight;
                        }
                        break;
                    case "speed_compensation":
                        modification.speedCompensation = NumberUtils.parseInteger(config.values[index]);
                        result = bzServices.applyConfig(modification);
                        if (result) {
                            settings.speedCompensation = modification.speedCompensation;
                        }
                        break;
                    case "max_speed_limit":
                        modification.maxSpeedLimit = NumberUtils.parseInteger(config.values[index]);
                        result = bzServices.applyConfig(modification);
                        if (result) {
                            settings.maxSpeedLimit = modification.maxSpeedLimit;
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
        }
        return result;
    }

    /**
     * Result callback for applySetting. On success it moves the row's selection and, only for a
     * ConfigTableView in mode 0, rewrites its shown text from displayItems; on failure the
     * selection is left unchanged and a save-failed toast is shown.
     */
    private void onSettingApplied(ConfigItem config, int index, View view, Boolean aBoolean) {
        if (aBoolean) {
            config.selectedIndex = index;
            ConfigTableView configTableView = (ConfigTableView) view;
            if (configTableView.mode == 0) {
                configTableView.setText(DisplayTextHelper.getDisplayText(config.displayItems[index]));
            }
        } else {
            ToastUtils.show(R.string.comm_msg_save_failed);
        }
        hideLoading();
    }

    /**
     * Worker for refreshTracks. A successful GPS track sync only adds a toast; the listing below
     * runs either way.
     */
    private void loadTracks() {
        if (bzServices.syncGpsTracks()) {
            ToastUtils.show(R.string.tips_track_syn_phone);
        }

        File rootTrackDir = new File(StorageMgr.USER_TRACK_PATH);
        // File.list returns null when the folder is missing or cannot be read, which leads to an
        // empty list being posted.
        String[] trackFileList = rootTrackDir.list((dir, name) -> isEdogTrackFile(dir, name));

        List<DevTrack> devTrackList = new ArrayList<>();
        if (trackFileList != null) {
            for (String trackFileName : trackFileList) {
                String trackFilePath = rootTrackDir + "/" + trackFileName;
                // Files that TrackParser cannot turn into a track come back null and are skipped.
                DevTrack devTrack = TrackParser.parse(trackFilePath);
                if (devTrack != null) {
                    devTrackList.add(devTrack);
                }
            }
        }
        trackListLiveData.postValue(devTrackList);
        hideLoading();
    }

    /**
     * Filter for track files by name prefix; dir is ignored.
     */
    public static boolean isEdogTrackFile(File dir, String name) {
        // 匹配导出的文件名称
        return name.startsWith("EDOG_");
    }

    /**
     * Asks the update service about exactly one entry built from the device's Bluetooth name and
     * its current dataVersion. The blocking message is cleared after the query whatever its
     * outcome; an empty result means no newer firmware and only a toast is shown, otherwise the
     * list is posted for the view to offer an upgrade.
     */
    private void checkFirmwareUpdate(DeviceInfo settings) {
        messageLiveData.postValue(DalterexSDK.context.getString(R.string.update_msg_check_new_version));
        String model = UpdateService.makeUpdateModel("SUANDA", device.trackerBTName);
        Version vs = new Version();
        vs.model = model;
        vs.version = settings.dataVersion;
        List<Version> versionList = updateService.updateNao.queryVersion(Collections.singletonList(vs));
        messageLiveData.postValue(null);

        if (ListUtils.isEmpty(versionList)) {
            ToastUtils.show(R.string.update_msg_current_new_version);
        } else {
            versionListLiveData.postValue(versionList);
        }
    }

    /**
     * Worker for loadSettings; returns null when the Bluetooth connection by trackerBTName fails,
     * so no read is attempted.
     */
    private DeviceInfo readSettings() {
        if (bzServices.connect(device.trackerBTName)) {
            return bzServices.readDeviceInfo();
        }
        return null;
    }

    /**
     * Result callback for loadSettings. It uses setValue, which LiveData only allows on the main
     * thread, and then runs a silent update check, which needs the value just set.
     */
    private void onSettingsLoaded(DeviceInfo deviceInfo) {
        hideLoading();
        settingsLiveData.setValue(deviceInfo);
        checkUpdate(false);
    }

    public void refreshSettings() {
        showLoading();
        AsyncHelper.runAsync(this::fetchSettings);
    }

    public void saveSettings() {
        // The settings object is captured here, so later changes to the LiveData do not affect
        // this save.
        DeviceInfo settings = settingsLiveData.getValue();
        if (settings == null) return;
        showLoading();
        AsyncHelper.runAsync(() -> persistSettings(settings));
    }

    public void onSettingChanged(View view, ConfigItem config, int index) {
        DeviceInfo settings = settingsLiveData.getValue();
        if (settings == null) return;
        showLoading();
        // The first lambda does the device write off the caller; the second receives its Boolean
        // and updates the row.
        AsyncHelper.runAsync(() -> applySetting(config, index, settings), (aBoolean) -> onSettingApplied(config, index, view, aBoolean));
    }

    public void refreshTracks() {
        showLoading();
        AsyncHelper.runAsync(this::loadTracks);
    }

    /**
     * No loading indicator is shown here; progress is reported through messageLiveData by the
     * download and upload steps.
     */
    public void startUpgrade(Version version) {
        DeviceInfo settings = settingsLiveData.getValue();
        if (settings == null) return;
        AsyncHelper.runAsync(() -> prepareUpgrade(settings, version));
    }

    /**
     * Blocks until the upload ends, posting percentages through onUploadProgress. On success the
     * device info is read again so the cached state reflects the new firmware.
     */
    public final void uploadFirmware(DeviceInfo settings, Version version) {
        boolean success = bzServices.upgradeFirmware(settings, version, this::onUploadProgress);
        messageLiveData.postValue(null);
        Logger.debug("SADEdogViewModel", version.getLocalPathByDownloadPath() + " - upload done " + success);
        if (success) {
            ToastUtils.show(R.string.update_dev_send_success);
            settingsLiveData.postValue(bzServices.readDeviceInfo());
        } else {
            ToastUtils.show(R.string.update_dev_title_warn_failed);
        }
    }

    /**
     * Builds the ordered rows the settings table shows; a null input gives an empty map. Each
     * row's selectedIndex comes from DeviceParamInfo.indexOf over its raw values, so the device's
     * numbers must match one of those strings to be selected.
     */
    public final Map<Integer, ConfigItem> buildSettingsMap(@Nullable DeviceInfo settings) {
        Map<Integer, ConfigItem> config = new LinkedHashMap<>();
        if (settings == null) {
            return config;
        }

        ConfigItem speakerVolumeConfig = new ConfigItem("speaker_volume", 9002, 0, R.string.setting_table_name_speaker_volume, -1,
                new String[]{"0", "1", "2", "3"},
                new String[]{"mute", "low", "middle", "high"});
        speakerVolumeConfig.selectedIndex = DeviceParamInfo.indexOf(speakerVolumeConfig.values, settings.speakerVolume);
        config.put(speakerVolumeConfig.key.hashCode(), speakerVolumeConfig);

        ConfigItem screenLightConfig = new ConfigItem("screen_light", 9002, 0, R.string.setting_table_name_screen_light, -1,
                new String[]{"0", "1", "2", "3"},
                new String[]{"off", "low", "middle", "high"});
        screenLightConfig.selectedIndex = DeviceParamInfo.indexOf(screenLightConfig.values, settings.screenLight);
        config.put(screenLightConfig.key.hashCode(), screenLightConfig);

        ConfigItem speedCompensationConfig = new ConfigItem("speed_compensation", 9002, 0, "速度补偿", "",
                new String[]{"0", "2", "4", "5", "6", "8"},
                new String[]{"0 km/h", "2 km/h", "4 km/h", "5 km/h", "6 km/h", "8 km/h"});
        speedCompensationConfig.selectedIndex = DeviceParamInfo.indexOf(speedCompensationConfig.values, settings.speedCompensation);
        config.put(speedCompensationConfig.key.hashCode(), speedCompensationConfig);

        ConfigItem voiceModeConfig = new ConfigItem("voice_mode", 9002, 0, R.string.setting_table_broadcast_mode, -1,
                new String[]{"0", "1", "2"},
                new String[]{"mute_mode", "concise_mode", "standard_mode"});
        voiceModeConfig.selectedIndex = DeviceParamInfo.indexOf(voiceModeConfig.values, settings.voiceMode);
        config.put(voiceModeConfig.key.hashCode(), voiceModeConfig);

        List<String> speedValues = new ArrayList<>();
        List<String> speedLabels = new ArrayList<>();
        // Steps by 10 from 40 to 200 inclusive, giving 17 choices: "40" with label "40 km/h" up to
        // "200" with "200 km/h".
        for (int i = 40; i <= 200; ) {
            speedValues.add(String.valueOf(i));
            speedLabels.add(i + " km/h");
            i += 10;
        }
        ConfigItem maxSpeedLimit = new ConfigItem("max_speed_limit", 9002, 0, R.string.setting_table_max_speed_limit, -1,
                speedValues.toArray(new String[0]),
                speedLabels.toArray(new String[0]));
        maxSpeedLimit.selectedIndex = DeviceParamInfo.indexOf(maxSpeedLimit.values, settings.maxSpeedLimit);
        config.put(maxSpeedLimit.key.hashCode(), maxSpeedLimit);

        // Has two empty values and selectedIndex 1 instead of a device value; applySetting does
        // not handle this key.
        ConfigItem restoreFactory = new ConfigItem("restore_factory", 9002, 0, R.string.setting_table_name_restore_factory, -1, new String[]{"", ""}, new String[]{"", ""});
        restoreFactory.selectedIndex = 1;
        config.put(restoreFactory.key.hashCode(), restoreFactory);

        return config;
    }

    /**
     * Queries for newer firmware in the background once settings are cached. While cameraService
     * reports the current device connected, no query is made; the toast asking the user to change
     * network appears only when showLongToast is true, so the automatic check after loading stays
     * silent.
     */
    public void checkUpdate(boolean showLongToast) {
        DeviceInfo settings = settingsLiveData.getValue();
        if (settings == null) return;
        // 检测当前是否连接在摄像头的网络上
        if (cameraService.isCurDevConnected()) {
            if (showLongToast) {
                ToastUtils.showLongToast(R.string.network_conn_first);
            }
            return;
        }
        AsyncHelper.runAsync(() -> checkFirmwareUpdate(settings));
    }

    /**
     * Connects and reads on a worker, then onSettingsLoaded stores the result and starts the
     * silent update check.
     */
    public void loadSettings() {
        showLoading();
        AsyncHelper.runAsync(this::readSettings, this::onSettingsLoaded);
    }

    /**
     * Reuses a firmware file already at the version's local path and uploads straight away;
     * otherwise downloads it there first and uploads from onFinish. Download errors, whether
     * thrown at once or reported through onError, clear the message and show the same failure
     * toast, and no upload follows.
     */
    public final void downloadFirmware(DeviceInfo settings, Version version) {
        messageLiveData.postValue(DalterexSDK.context.getString(R.string.update_msg_check_new_version));
        // Check whether the installation package exists
        // 检测是否存在安装包
        File localPathFile = new File(version.getLocalPathByDownloadPath());
        if (localPathFile.exists()) {
            uploadFirmware(settings, version);
            return;
        }
        final String path = localPathFile.getAbsolutePath();
        FileDownloader fileDownloader = new FileDownloader();
        Logger.debug("SADEdogViewModel", path + " - download start");
        try {
            fileDownloader.download(version.downloadPath, localPathFile, new DownloadCallback() {
                @Override
                public void onError(Exception e) {
                    Logger.error("SADEdogViewModel", e);
                    messageLiveData.postValue(null);
                    ToastUtils.show(R.string.update_dev_title_warn_failed);
                }

                @Override
                public void onFinish(String s) {
                    Logger.debug("SADEdogViewModel", path + " - download onFinish");
                    // The qualified call reaches the view model's method from inside the anonymous
                    // callback.
                    DeviceSettingsViewModel.this.uploadFirmware(settings, version);
                }
            }, true);
        } catch (IOException e) {
            Logger.error("SADEdogViewModel", e);
            messageLiveData.postValue(null);
            ToastUtils.show(R.string.update_dev_title_warn_failed);
        }
    }

    private void prepareUpgrade(DeviceInfo settings, Version version) {
        downloadFirmware(settings, version);
    }

    /**
     * Turns an upload percentage into the message text, e.g. 42 gives the progress string followed
     * by "42%".
     */
    private void onUploadProgress(Integer integer) {
        String message = DalterexSDK.context.getString(R.string.ecology_publish_upload_progress) + integer + "%";
        messageLiveData.postValue(message);
    }
}
