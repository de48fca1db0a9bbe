/*
 * Lets a tester edit the Wi-Fi name prefix, password, signal threshold, connect interval,
 * auto-connect flag and a list of check items. The settings are kept as one JSON ToolTestConfig in
 * PreferenceStore. onCreate finds the views, wires the listeners, then loads the stored config
 * into them. Pressing the add-camera button validates the inputs, writes them back into the same
 * config object and saves it. It then passes the network and runtime permission checks and makes
 * sure Wi-Fi is on. With Wi-Fi on, it deletes all camera devices through AsyncHelper and opens the
 * config screen with the saved settings.
 */
package com.dalterex.app.ui.custom.tooltest.setting;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.widget.config.ConfigTableView;
import com.dalterex.base.ui.activity.AbsActionbarActivity;

import toast.ToastUtils;

import model.ToolTestConfig;

import misc.JsonUtils;
import utils.Logger;

import async.AsyncHelper;

import adapter.IgnoreItemAdapter;

import java.util.ArrayList;
import java.util.List;

import helper.PermissionUtils;

import utils.NumberUtils;

import navigation.Navigator;

import toolkit.NetPermissionChecker;

public class ToolTestSettingActivity extends AbsActionbarActivity {

    public EditText wifiSignEdit;
    public EditText wifiNamePreEdit;
    public EditText wifiPasswordEdit;
    public EditText connectIntervalEdit;
    public ConfigTableView autoConnectView;
    public TextView addCameraButton;

    public WifiManager wifiManager;
    /**
     * Loaded in initData, then changed in place by saveAndStartTest just before it is serialized
     * back under the same preference key.
     */
    public ToolTestConfig config;
    public IgnoreItemAdapter ignoreAdapter;
    public ActivityResultLauncher<Intent> settingsLauncher;
    public CameraService cameraService;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_test_setting);
        setStatusBar(0, !NumberUtils.isEmpty(getString(R.string.status_bar_black)));
        // Order matters: initData writes into the views and adapter that initViews creates, and it
        // registers the result launcher, which AndroidX only allows before the activity is
        // started.
        initViews();
        initListeners();
        initData();
    }

    public final void initViews() {
        wifiSignEdit = findViewById(R.id.et_wifi_sign);
        wifiNamePreEdit = findViewById(R.id.et_wifi_name_pre);
        wifiPasswordEdit = findViewById(R.id.et_wifi_password);
        connectIntervalEdit = findViewById(R.id.et_connect_interval);
        autoConnectView = findViewById(R.id.setting_auto_connect);
        addCameraButton = findViewById(R.id.btn_add_camera);
        RecyclerView rvIgnoreItems = findViewById(R.id.rv_ignore_item);
        rvIgnoreItems.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is stored in a field so initData can later hand it the check items together
        // with the loaded config.
        rvIgnoreItems.setAdapter(ignoreAdapter = new IgnoreItemAdapter());
    }

    public final void initListeners() {
        autoConnectView.setOnClickListener(v -> onAutoConnectClick(v));
        addCameraButton.setOnClickListener(v -> saveAndStartTest(v));
    }

    public final void initData() {
        cameraService = DalterexSDK.getModule(CameraService.class);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        settingsLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                ToolTestSettingActivity::onSettingsResult);
        // The same key is written by saveAndStartTest; an empty default is used when nothing has
        // been saved yet.
        String configStr = PreferenceStore.getString("tool_test_setting_tagstring", "");
        ToolTestConfig config = JsonUtils.fromJson(ToolTestConfig.class, configStr);
        // A null parse result falls back to a fresh default config, so a first launch still has an
        // object to edit and save.
        if (config == null) {
            config = new ToolTestConfig();
        }
        this.config = config;
        wifiNamePreEdit.setText(config.wifiNamePrefix);
        wifiPasswordEdit.setText(config.wifiPassword);
        autoConnectView.setChecked(config.autoConnect);
        // Numbers are shown as text and read back with NumberUtils.toInt on save.
        wifiSignEdit.setText(String.valueOf(config.signalThreshold));
        connectIntervalEdit.setText(String.valueOf(config.connectInterval));
        ignoreAdapter.setData(buildIgnoreItems(), config);
    }

    public static void onSettingsResult(ActivityResult result) {
    }

    public final List<ToolTestConfig.ToolTestItem> buildIgnoreItems() {
        // A fixed list of 16 check items, each a key plus a readable label, given to the adapter
        // along with the config.
        List<ToolTestConfig.ToolTestItem> items = new ArrayList<>();
        items.add(new ToolTestConfig.ToolTestItem("RTC", "RTC时钟"));
        items.add(new ToolTestConfig.ToolTestItem("Gsensor", "重力感应芯片"));
        items.add(new ToolTestConfig.ToolTestItem("Sensor", "镜头模组"));
        items.add(new ToolTestConfig.ToolTestItem("TFcard", "TF卡"));
        items.add(new ToolTestConfig.ToolTestItem("\u041c\u0406\u0421", "咪头"));
        items.add(new ToolTestConfig.ToolTestItem("Key1", "按键1"));
        items.add(new ToolTestConfig.ToolTestItem("Key2", "按键2"));
        items.add(new ToolTestConfig.ToolTestItem("Speech", "语音是否激活"));
        items.add(new ToolTestConfig.ToolTestItem("Wifi_ssid", "Wifi名称"));
        items.add(new ToolTestConfig.ToolTestItem("Wifi_passwd", "Wifi密码"));
        items.add(new ToolTestConfig.ToolTestItem("IMEI", "4G IMEI"));
        items.add(new ToolTestConfig.ToolTestItem("ICCID", "4G_ICCIDS"));
        items.add(new ToolTestConfig.ToolTestItem("4G", "4G信号检测"));
        items.add(new ToolTestConfig.ToolTestItem("GPS", "GPS数据接收"));
        items.add(new ToolTestConfig.ToolTestItem("Version", "软件版本信息"));
        items.add(new ToolTestConfig.ToolTestItem("ETC", "ETC数据接收"));
        return items;
    }

    public static void onAutoConnectClick(View view) {

    }

    private void saveAndStartTest(View view) {
        String wifiPrefix = wifiNamePreEdit.getText().toString();
        String wifiPassword = wifiPasswordEdit.getText().toString();
        int wifiSign = NumberUtils.toInt(wifiSignEdit.getText().toString());
        int connectInterval = NumberUtils.toInt(connectIntervalEdit.getText().toString());
        boolean autoConnect = autoConnectView.isChecked();
        // Checks run in order: prefix, password, signal threshold of at least 0, interval of at
        // least 5 seconds. The first failure shows a toast and returns before anything is saved;
        // for example, an interval of 3 stops here with nothing written.
        if (TextUtils.isEmpty(wifiPrefix)) {
            ToastUtils.show("请输入wifi前缀");
            return;
        } else {
            if (TextUtils.isEmpty(wifiPassword)) {
                ToastUtils.show("请输入wifi密码");
                return;
            } else {
                if (wifiSign < 0) {
                    ToastUtils.show("请输入合法的wifi信号阀值");
                    return;
                } else {
                    if (connectInterval < 5) {
                        ToastUtils.show("测试的间隔时间将不能小于5秒");
                        return;
                    }
                    // The config is saved before any permission check, so the new values persist
                    // even if the permission steps stop the flow.
                    this.config.signalThreshold = wifiSign;
                    this.config.wifiNamePrefix = wifiPrefix;
                    this.config.wifiPassword = wifiPassword;
                    this.config.connectInterval = connectInterval;
                    this.config.autoConnect = autoConnect;
                    String json = JsonUtils.toJson(config);
                    PreferenceStore.putString("tool_test_setting_tagstring", json);
                    // connectWifi runs only when the network permission check passes and
                    // PermissionUtils then invokes the callback.
                    if (NetPermissionChecker.checkNetPermission(this, true, false)) {
                        PermissionUtils.runWithPermission(this, this::connectWifi);
                    }
                }
            }
        }
    }

    private void connectWifi() {
        // When Wi-Fi is off, this only turns it on (or opens the system panel) and returns; the
        // test starts only when the button is pressed again with Wi-Fi already enabled.
        if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            // From Android 10 on, Wi-Fi can only be turned on through the system panel
            if (Build.VERSION.SDK_INT >= 29) {
                Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
                settingsLauncher.launch(intent);
            } else {
                wifiManager.setWifiEnabled(true);
            }
        } else {
            Logger.info(TAG, config.toString());
            // deleteAllDevices is passed as the async work and openAddCamera as the step that
            // follows it, so the stored cameras are cleared before the add flow opens.
            AsyncHelper.runAsync(this::deleteAllDevices, this::openAddCamera);
        }
    }

    private void deleteAllDevices() {
        cameraService.deviceDeleteAll();
    }

    private void openAddCamera() {
        // The config handed over is the object just saved, carrying the values the user entered.
        Navigator.openConfig(this, config);
    }
}
