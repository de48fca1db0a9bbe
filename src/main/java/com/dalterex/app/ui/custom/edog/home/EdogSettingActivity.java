/*
 * Builds the device settings screen from the view model's map of ConfigItem entries, adding one
 * ConfigTableView row per visible item. Each row is either an option picker (type 0) or an on/off
 * switch (type 1). Every row carries its ConfigItem as its view tag, so two shared click listeners
 * can recover the item and send the chosen index to onSettingChanged. The restore_factory item
 * instead asks for confirmation and calls saveSettings. The screen closes when the view model
 * reports null device info or a successful reset.
 */
package com.dalterex.app.ui.custom.edog.home;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.dalterex.app.R;
import com.dalterex.app.ui.widget.config.ConfigTableView;
import com.dalterex.app.ui.widget.dialogs.BottomSettingSelectDialog;
import com.dalterex.base.ui.activity.AbsActionbarActivity;
import com.dalterex.base.widget.config.ConfigTableGroup;

import app.devicesettings.DeviceSettingsViewModel;

import ble.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import text.DisplayTextHelper;

import viewmodel.ViewModelUtils;

import ui.DialogFactory;

import dialogs.ConfirmDialog;

import toast.ToastUtils;

import device.ConfigItem;

public class EdogSettingActivity extends AbsActionbarActivity {
    public DeviceSettingsViewModel viewModel;
    public ConfigTableGroup configGroup;
    /**
     * One listener instance serves every row; the item is read back from the clicked view's tag
     * rather than captured per row.
     */
    public final View.OnClickListener optionClickListener = this::onOptionClick;
    public final View.OnClickListener toggleClickListener = this::onToggleClick;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edgo_machine_setting;
    }

    @Override
    public void findViews() {
        super.findViews();
        viewModel = ViewModelUtils.get(this, DeviceSettingsViewModel.class);
        configGroup = findViewById(R.id.ctg_setting_group);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The table itself arrives later through settingsTableLiveData and is rendered by
        // buildItems.
        viewModel.refreshSettings();
    }

    @Override
    public void bindEvents() {
        super.bindEvents();
        viewModel.loadingLiveData().observe(this, this::onLoadingChanged);
        // Null device info means the device is gone: a toast is shown and the screen closes.
        // Non-null info is ignored here.
        viewModel.settingsLiveData.observe(this, this::onDeviceLost);
        // Only true closes the screen with the success toast; false leaves it open without a
        // message.
        viewModel.applyResultLiveData.observe(this, this::onResetResult);
        viewModel.settingsTableLiveData.observe(this, this::buildItems);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.settings);
    }

    private void onLoadingChanged(Boolean loading) {
        if (loading) {
            showLoading(20);
        } else {
            hideLoading();
        }
    }

    private void onDeviceLost(DeviceInfo settings) {
        if (settings == null) {
            ToastUtils.show(R.string.device_lost);
            finish();
        }
    }

    private void onResetResult(Boolean success) {
        if (success) {
            ToastUtils.show(R.string.reset_system_cfg_success);
            finish();
        }
    }

    /**
     * Rows are appended to configGroup without removing existing ones, so every emission of the
     * table adds its rows after any already shown.
     */
    public final void buildItems(Map<Integer, ConfigItem> items) {
        // Loaded once and shared by all option rows instead of being fetched per row.
        Drawable nextIcon = ContextCompat.getDrawable(this, R.drawable.common_btn_next);
        ConfigTableView view;
        for (ConfigItem item : items.values()) {
            if (!item.isVisible()) {
                continue;
            }
            view = new ConfigTableView(this);
            int nameId = item.nameResId;
            // A nameResId of -1 means no string resource, so the item's raw name is shown; any
            // other value is resolved through getString.
            view.setName(nameId != -1 ? getString(nameId) : item.name);
            view.setBackgroundResource(R.drawable.row_selector_bg_radius0);
            int type = item.getType();
            view.setType(type);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // type 0: pick from a list of options, type 1: on/off switch
            if (type == 0) {
                view.setOnClickListener(optionClickListener);
                view.setNextIcon(nextIcon);
                // selectedIndex must lie within displayItems; the row shows the display text of
                // the current choice.
                view.setText(DisplayTextHelper.getDisplayText(item.displayItems[item.selectedIndex]));
            } else if (type == 1) {
                // Encoding is 1 for on and anything else for off; onToggleClick writes back only 1
                // or 0.
                view.setChecked(item.selectedIndex == 1);
                view.setOnClickListener(toggleClickListener);
            }
            // The tag is what onOptionClick, onToggleClick and later onSettingChanged rely on to
            // know which item a row edits.
            view.setTag(item);
            configGroup.addView(view, view.getLayoutParams());
        }
    }

    private void onOptionClick(View v) {
        ConfigItem item = (ConfigItem) v.getTag();
        showOptions(v, item, item.selectedIndex, item.displayItems);
    }

    private void onToggleClick(View v) {
        ConfigTableView view = (ConfigTableView) v;
        ConfigItem item = (ConfigItem) v.getTag();
        // Checked maps to 1 and unchecked to 0, the same encoding buildItems reads when setting
        // the switch.
        applyValue(v, item, view.isChecked() ? 1 : 0);
    }

    public final void showOptions(View view, ConfigItem item, int currentIndex, String... options) {
        // The key is compared ignoring case, and on this path currentIndex and options are not
        // used at all.
        if (item.key.equalsIgnoreCase("restore_factory")) {
            final ConfirmDialog dialog = DialogFactory.createConfirmDialog(this, getString(R.string.tips_restoring_factory), "showConfirmDialog");
            dialog.setLeftButtonText(getString(R.string.comm_btn_cancel));
            dialog.setRightButtonText(getString(R.string.comm_btn_confirm));
            dialog.setOnRightClickListener(v -> onRestoreConfirmed(dialog, v));
            dialog.show(this);
        } else {
            List<String> choices = new ArrayList<>(options.length);
            for (String text : options) {
                // Options are converted one to one and in order, so a position picked in the
                // dialog equals the index into displayItems.
                choices.add(DisplayTextHelper.getDisplayText(text));
            }
            BottomSettingSelectDialog dialog = new BottomSettingSelectDialog(this, (dlg, selectedValues, which) ->
                    this.onOptionSelected(view, item, dlg, selectedValues, which), currentIndex, choices);
            dialog.show(this);
        }
    }

    private void onRestoreConfirmed(ConfirmDialog dialog, View v) {
        dialog.dismiss();
        // Success is reported back through applyResultLiveData, where onResetResult shows the
        // toast and closes the screen.
        viewModel.saveSettings();
    }

    private void onOptionSelected(View view, ConfigItem item, BottomSettingSelectDialog dialog, List<String> selectedValues, int index) {
        dialog.dismiss();
        // The index is the picked position in choices, which maps directly onto item.displayItems.
        applyValue(view, item, index);
    }

    /**
     * 保存配置项
     */
    public final void applyValue(View view, ConfigItem item, int index) {
        // Any index below -1 is dropped without reaching the view model; -1 and above are passed
        // on unchanged.
        if (index < -1) return;
        viewModel.onSettingChanged(view, item, index);
    }

}
