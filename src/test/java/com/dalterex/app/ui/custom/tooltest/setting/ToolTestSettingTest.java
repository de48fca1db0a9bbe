/*
 * Walks the tool-test settings screen through its input checks, its Wi-Fi prompt and a successful
 * start, then reopens it to confirm the choices were restored. Inputs are typed into EditTexts by
 * id, and each add-camera click reports its outcome as the latest toast.
 */
package com.dalterex.app.ui.custom.tooltest.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalterex.app.R;
import com.dalterex.app.Ui;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.CameraGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import misc.JsonUtils;
import model.ToolTestConfig;
import navigation.Navigator;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ToolTestSettingTest {

    private static void type(ToolTestSettingActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks add-camera and idles the main looper so posted work runs before the latest toast is
     * read.
     */
    private static String addCamera(ToolTestSettingActivity activity) {
        activity.addCameraButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void checkedSettingsAreSavedAndOpenTheConfigScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.NEARBY_WIFI_DEVICES);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        ActivityController<ToolTestSettingActivity> controller = Robolectric.buildActivity(ToolTestSettingActivity.class).setup();
        ToolTestSettingActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // On a fresh screen the signal threshold shows 0 and 16 ignore items are listed. The first
        // checkbox and auto-connect are switched on before validation runs.
        assertEquals("0", activity.wifiSignEdit.getText().toString());
        assertEquals(16, activity.ignoreAdapter.getItemCount());
        ((CheckBox) ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.rv_ignore_item))
                .getChildAt(0)).performClick();
        activity.autoConnectView.performClick();

        // The checks fire one at a time: empty prefix, then empty password, then a signal of -1,
        // then an interval of 4 below the 5 s minimum. Nothing is written to
        // tool_test_setting_tagstring while any check fails.
        assertEquals("请输入wifi前缀", addCamera(activity));
        type(activity, R.id.et_wifi_name_pre, "CAM_");
        assertEquals("请输入wifi密码", addCamera(activity));
        type(activity, R.id.et_wifi_password, "12345678");
        type(activity, R.id.et_wifi_sign, "-1");
        assertEquals("请输入合法的wifi信号阀值", addCamera(activity));
        type(activity, R.id.et_wifi_sign, "40");
        type(activity, R.id.et_connect_interval, "4");
        assertEquals("测试的间隔时间将不能小于5秒", addCamera(activity));
        assertEquals("", PreferenceStore.getString("tool_test_setting_tagstring", ""));

        type(activity, R.id.et_connect_interval, "5");
        // With valid input but Wi-Fi off, the screen asks for the Wi-Fi settings panel for a
        // result instead of going on. The recorded intent is then cleared so the next wait sees
        // only the guide screen.
        wifi.setWifiEnabled(false);
        addCamera(activity);
        assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        shadowOf(activity).clearNextStartedActivities();

        // A saved device with ssid CAM_1 exists before the valid run; after the run the camera
        // list is empty.
        Device device = new Device();
        device.devUuid = "u1";
        device.ssid = "CAM_1";
        CameraService service = DalterexSDK.getModule(CameraService.class);
        service.saveDeviceByCloud(Collections.singletonList(device));
        wifi.setWifiEnabled(true);
        addCamera(activity);
        // A one-element array lets the lambda store the intent it polls for.
        Intent[] opened = new Intent[1];
        assertTrue(Ui.waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null, 5000));
        assertEquals(CameraGuideActivity.class.getName(), opened[0].getComponent().getClassName());
        assertTrue(service.getDeviceList().isEmpty());
        // The config reaches CameraGuideActivity as JSON under EXTRA_TOOL_TEST_CONFIG, carrying an
        // interval of 5 and autoConnect true.
        ToolTestConfig sent = JsonUtils.fromJson(ToolTestConfig.class, opened[0].getStringExtra(Navigator.EXTRA_TOOL_TEST_CONFIG));
        assertEquals(5, sent.connectInterval);
        assertTrue(sent.autoConnect);
        // The first screen is destroyed before the second is built, so the values below come from
        // what was stored, not from a live view.
        controller.pause().stop().destroy();

        ToolTestSettingActivity again = Robolectric.buildActivity(ToolTestSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CAM_", again.wifiNamePreEdit.getText().toString());
        assertEquals("40", again.wifiSignEdit.getText().toString());
        assertEquals("5", again.connectIntervalEdit.getText().toString());
        // The first ignore item is RTC, and its checked state is restored both in
        // config.ignoreItems and in the list row.
        assertEquals(Collections.singletonList("RTC"), again.config.ignoreItems);
        assertTrue(((CheckBox) ((androidx.recyclerview.widget.RecyclerView) again.findViewById(R.id.rv_ignore_item))
                .getChildAt(0)).isChecked());
    }
}
