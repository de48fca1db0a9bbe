/*
 * Shows the connected device's name, address, firmware version and data version, and forwards taps
 * on the track, settings and update rows to DeviceSettingsViewModel. Results come back
 * asynchronously through the view model's LiveData. A track list opens NetdevTrackListActivity, a
 * version list opens a VersionDialog, progress text drives a LoadingDialog, and device info fills
 * the text views. findViews must run before bindEvents, because bindEvents registers observers on
 * the view model that findViews obtains. Settings are loaded only after the permission request
 * calls back into reloadData.
 */
package com.dalterex.app.ui.custom.edog.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.ui.activity.netdev.NetdevTrackListActivity;
import com.dalterex.base.ui.activity.AbsActionbarActivity;

import app.devicesettings.DeviceSettingsViewModel;

import ble.DeviceInfo;

import java.util.List;

import viewmodel.ViewModelUtils;

import helper.PermissionUtils;

import helper.IntentExtras;

import dialogs.LoadingDialog;
import dialogs.VersionDialog;

import navigation.Navigator;

import utils.ActivityUtils;
import utils.StringUtils;

public class EdogHomeActivity extends AbsActionbarActivity {
    public TextView nameText;
    public TextView macText;
    public TextView versionText;
    public TextView dataVersionText;
    public TextView trackText;
    public TextView settingText;
    public TextView updateMachineText;
    public DeviceSettingsViewModel viewModel;
    /**
     * Created lazily by the first progress message and set back to null when an empty message
     * closes it, so the next non-empty message builds a fresh dialog.
     */
    public LoadingDialog loadingDialog;
    /**
     * Replaced on every new version list; a dialog still on screen is dismissed before the new one
     * is shown.
     */
    public VersionDialog versionDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edog_machine;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.title_cloud_electronic_eye);
    }

    @Override
    public void findViews() {
        super.findViews();
        ActivityUtils.setupWindow(this);
        viewModel = ViewModelUtils.get(this, DeviceSettingsViewModel.class);
        nameText = findViewById(R.id.tv_bt_name);
        macText = findViewById(R.id.tv_bt_mac);
        versionText = findViewById(R.id.tv_bt_version);
        dataVersionText = findViewById(R.id.tv_bt_data_version);
        trackText = findViewById(R.id.tv_track);
        settingText = findViewById(R.id.tv_setting);
        updateMachineText = findViewById(R.id.tv_update_machine);
    }

    @Override
    public void loadData() {
        super.loadData();
        // reloadData is passed as the callback, so loadSettings runs only once PermissionUtils
        // invokes it rather than straight away.
        PermissionUtils.request(this, this::reloadData);
    }

    @Override
    public void bindEvents() {
        super.bindEvents();
        trackText.setOnClickListener(this::onTrackClick);
        settingText.setOnClickListener(this::onSettingClick);
        updateMachineText.setOnClickListener(this::onUpdateMachineClick);

        viewModel.loadingLiveData().observe(this, this::onLoadingChanged);
        viewModel.versionListLiveData.observe(this, this::showVersionDialog);
        viewModel.trackListLiveData.observe(this, this::openTrackList);
        viewModel.messageLiveData.observe(this, this::showProgressMessage);
        viewModel.settingsLiveData.observe(this, this::updateBluetoothInfo);
    }

    private void onLoadingChanged(Boolean loading) {
        if (loading) {
            showLoading(20);
        } else {
            hideLoading();
        }
    }

    private void onTrackClick(View v) {
        // Returns nothing directly; the refreshed list arrives later through trackListLiveData,
        // and openTrackList then starts the track screen.
        viewModel.refreshTracks();
    }

    private void openTrackList(List list) {
        Intent intent = new Intent(EdogHomeActivity.this, NetdevTrackListActivity.class);
        // The list travels to NetdevTrackListActivity inside the intent, so that screen reads it
        // from its extras instead of from the view model.
        IntentExtras.put(intent, list);
        startActivity(intent);
    }


    private void onSettingClick(View v) {
        Navigator.openSettings(this);
    }

    private void onUpdateMachineClick(View v) {
        // The found versions are delivered through versionListLiveData to showVersionDialog, not
        // returned here.
        viewModel.checkUpdate(true);
    }

    /**
     * 更新固件版本
     */
    private void onUpdateConfirmed(List<Version> list, View v) {
        versionDialog.dismiss();
        // Only the first version in the list is upgraded, and list.get(0) throws on an empty list,
        // so the dialog needs at least one entry.
        viewModel.startUpgrade(list.get(0));
    }

    private void updateBluetoothInfo(DeviceInfo settings) {
        // Null info is ignored, so the previously shown name, address and versions stay on screen.
        if (settings == null) {
            return;
        }
        nameText.setText(settings.name);
        macText.setText(settings.address);
        versionText.setText(settings.version);
        dataVersionText.setText(settings.dataVersion);
    }

    private void showProgressMessage(String msg) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this, msg, Boolean.TRUE);
            loadingDialog.init();
        }
        // A non-empty message shows the dialog if it is hidden and updates its text, so repeated
        // messages reuse one dialog; an empty message dismisses it and drops the reference.
        if (!StringUtils.isEmpty(msg)) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show(this);
            }
            loadingDialog.setMessage(msg);
        } else {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void reloadData() {
        viewModel.loadSettings();
    }

    public void showVersionDialog(List<Version> versions) {
        if (versionDialog != null && versionDialog.isShowing()) {
            versionDialog.dismiss();
        }
        versionDialog = new VersionDialog(this, versions);
        // The listener captures the list this dialog was built from, so confirming upgrades from
        // that list even if a later emission has replaced the field.
        versionDialog.setUpdateListener(v -> {
            onUpdateConfirmed(versions, v);
        });
        versionDialog.show(this);
    }
}
