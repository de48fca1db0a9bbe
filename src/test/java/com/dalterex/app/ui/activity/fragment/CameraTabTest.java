package com.dalterex.app.ui.activity.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.dalterex.app.Phone;
import com.dalterex.app.R;
import com.dalterex.app.Ui;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.fw.llmgr.LlService;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.CameraGuideActivity;
import com.dalterex.app.ui.activity.CameraPreviewActivity;
import com.dalterex.app.ui.activity.MainActivity;
import com.dalterex.app.ui.activity.UserLoginActivity;
import com.dalterex.app.ui.activity.netdev.NetdevPreviewRtmpActivity;
import com.dalterex.app.ui.custom.edog.home.EdogHomeActivity;
import com.dalterex.app.ui.widget.dialogs.BottomDeviceInfoDialog;
import com.dalterex.app.ui.widget.dialogs.BottomNetdevMoreDialog;
import com.dalterex.app.ui.widget.dialogs.CameraGuideDialog;
import com.dalterex.base.widget.dialogs.BottomConnectHelpDialog;
import com.dalterex.idev.sdk.base.util.LiveDataBus;
import com.dalterex.idev.sdk.refrigerator.RefrigeratorHomeActivity;
import com.dalterex.idev.sdk.refrigerator.model.BleDeviceConnectState;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import java.time.Duration;
import java.util.Collections;

import pair.ResultPair;
import standin.CloudStandIn;
import standin.DashcamStandIn;

@RunWith(RobolectricTestRunner.class)
public class CameraTabTest {

    private DashcamStandIn cam;
    private CloudStandIn cloud;
    private CameraService service;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private CameraTabFragment tab;

    @Before
    public void setUp() throws Exception {
        // Location and nearby-Wi-Fi permissions are granted before launch, so the tab's connect
        // and add paths run past their permission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.NEARBY_WIFI_DEVICES);
        cam = new DashcamStandIn("127.0.0.1", RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.dashcam_http_port),
                RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.dashcam_mail_port)).start();
        cloud = new CloudStandIn(RuntimeEnvironment.getApplication().getString(R.string.cloud_server_url)).start();
        service = DalterexSDK.getModule(CameraService.class);
    }

    @After
    public void tearDown() throws Exception {
        // A connect still running would post into the next test's app.
        Ui.waitFor(() -> tab == null || tab.dialog == null || !tab.dialog.isShowing(), 20000);
        // A device connected in one test would otherwise still be connected when the next one
        // launches.
        if (service.curConnectedDevice != null) {
            service.deviceDisconnect(service.curConnectedDevice);
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The bus is reached through a static INSTANCE, so values set here would still be present
        // for the next test's observers.
        LiveDataBus.INSTANCE.with("ble_device_connect_state").setValue(null);
        LiveDataBus.INSTANCE.with("device_name_for_user").setValue(null);
        cam.stop();
        cloud.stop();
    }

    private void launch() {
        // setup() takes the activity to resumed. The tab is then looked up in main_container, and
        // the looper is drained so posted work runs before assertions.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        tab = (CameraTabFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return tab.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * The device is stored through the cloud-save path with a current access time. The same object
     * is returned so tests can change it afterwards.
     */
    private Device saved(String uuid, String ssid) {
        Device device = new Device();
        device.devUuid = uuid;
        device.ssid = ssid;
        device.deviceName = ssid;
        device.devType = 2;
        device.lastAccessDate = System.currentTimeMillis();
        service.saveDeviceByCloud(Collections.singletonList(device));
        return device;
    }

    @Test
    public void emptyStartThenAddAndConnectWithTheGuide() throws Exception {
        Phone.onWifi(cam.ssid, "127.0.0.1");
        launch();
        assertEquals(View.VISIBLE, view(R.id.empty_camera_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.exist_camera_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.bar_add_camera).getVisibility());

        view(R.id.btn_add_camera).performClick();
        // Waits up to 750 × 20 ms, or 15 s. It sleeps in real time so the background connect can
        // progress, and idles the looper so its posts are delivered. It stops as soon as the
        // dialog closes.
        for (int i = 0; i < 750 && tab.dialog.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(service.isCurDevConnected());
        assertEquals(activity.getString(R.string.comm_msg_camera_conncet_success), ShadowToast.getTextOfLatestToast());

        assertEquals(View.VISIBLE, view(R.id.exist_camera_layout).getVisibility());
        assertEquals(cam.ssid, text(R.id.tv_camera_name));
        assertEquals("DVR01", text(R.id.tv_camera_model));
        assertEquals(activity.getString(R.string.comm_msg_rec_on_success), text(R.id.tv_record_status));
        assertEquals("80%", text(R.id.tv_camera_battery_value));
        assertEquals(View.GONE, view(R.id.tv_sdcard_error).getVisibility());
        // The hint's 6 s animation runs at once under Robolectric; 6 s after it showed, the hint
        // hides itself for good.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, view(R.id.ll_add_guide).getVisibility());
        // Once the hint hides itself, its preference becomes false, and a later refresh must not
        // bring it back.
        assertFalse(PreferenceStore.get("need_guide_add_camera_tagboolean", Boolean.TRUE));
        tab.refreshDeviceView();
        assertEquals(View.GONE, view(R.id.ll_add_guide).getVisibility());

        view(R.id.btn_camera_conn).performClick();
        assertEquals(CameraPreviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addCameraOpensTheGuideForResult() throws Exception {
        saved("a", "CAM_A");
        launch();

        view(R.id.bar_add_camera).performClick();

        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The guide is started for a result with request code 2001.
        assertEquals(2001, started.requestCode);
        assertEquals(CameraGuideActivity.class.getName(), started.intent.getComponent().getClassName());
    }

    @Test
    public void offItsWifiConnectOpensWifiSettingsAndResumesOnReturn() throws Exception {
        saved("a", cam.ssid);
        // The phone is on another network, so connect first sends the user to Wi-Fi settings.
        Phone.onWifi("HOME", "192.168.1.20");
        launch();

        view(R.id.btn_camera_conn).performClick();
        assertTrue(Ui.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The flag marks the connect as waiting for the user's return.
        assertTrue(tab.pendingConnect);

        Phone.onWifi(cam.ssid, "127.0.0.1");
        // The resume after joining the camera's Wi-Fi picks up the pending connect and clears the
        // flag.
        controller.pause().resume();
        assertTrue(Ui.waitFor(() -> service.isCurDevConnected(), 15000));
        assertFalse(tab.pendingConnect);
    }

    @Test
    public void nothingFoundShowsTheHelpWithItsThreeChoices() throws Exception {
        // With the dashcam stopped, discovery finds nothing and the help dialog appears.
        cam.stop();
        Phone.onWifi(cam.ssid, "127.0.0.1");
        launch();
        // connectCamera only acts when a pending flag is set, so the static flag is raised by
        // hand.
        CameraTabFragment.isGotoDiscover = true;

        tab.connectCamera();
        assertTrue(Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomConnectHelpDialog, 15000));
        assertEquals(View.VISIBLE, view(R.id.iv_camera_conn_exp_right).getVisibility());
        Dialog help = ShadowDialog.getLatestDialog();
        // Choice 0 keeps the discover flag and opens Wi-Fi settings.
        choose(help, 0);
        assertTrue(CameraTabFragment.isGotoDiscover);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The flag is static and survives between choices and tests, so it is cleared by hand
        // after each check.
        CameraTabFragment.isGotoDiscover = false;

        // Choice 2 opens the guide dialog, and its right button raises the flag again.
        choose(help, 2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CameraGuideDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(CameraTabFragment.isGotoDiscover);
        CameraTabFragment.isGotoDiscover = false;

        // Choice 1 retries straight away. The camera is still off, so the retry ends in a new help
        // dialog, not the same one.
        choose(help, 1);
        assertFalse(tab.pendingConnect);
        assertTrue(Ui.waitFor(() -> ShadowDialog.getLatestDialog() != help
                && ShadowDialog.getLatestDialog() instanceof BottomConnectHelpDialog, 15000));
    }

    private static void choose(Dialog help, int which) {
        ((ViewGroup) help.findViewById(R.id.ll_choices)).getChildAt(which).performClick();
    }

    @Test
    public void connectCameraRunsOnlyOnAPendingFlag() throws Exception {
        launch();
        tab.connectCamera();
        // With no flag set, nothing starts and no dialog is created.
        assertEquals(null, tab.dialog);

        tab.pendingDiscover = true;
        tab.pendingConnect = true;
        tab.connectCamera();
        // A run consumes every pending flag, including the static one, before it shows the connect
        // dialog.
        assertFalse(tab.pendingDiscover || tab.pendingConnect || tab.pendingGuide || CameraTabFragment.isGotoDiscover);
        assertNotNull(tab.dialog);
    }

    @Test
    public void resumeAutoConnectsASavedDeviceOnTheWifi() throws Exception {
        saved("a", cam.ssid);
        Phone.onWifi(cam.ssid, "127.0.0.1");

        launch();

        assertTrue(Ui.waitFor(() -> service.isCurDevConnected(), 15000));
    }

    /** The dashcam on the phone's Wi-Fi, connected and shown on the launched tab. */
    private Device connectedOnTheTab() throws Exception {
        Phone.onWifi(cam.ssid, "127.0.0.1");
        launch();
        // Discovery and connect are done directly on the service. The posted message carrying the
        // device then lets the tab show it without its own connect flow.
        Device device = service.deviceDiscover(null);
        service.deviceConnect(device);
        EventBus.getDefault().post(new CameraEBusMsg<>(264705, device));
        shadowOf(Looper.getMainLooper()).idle();
        return device;
    }

    @Test
    public void deviceMessagesUpdateTheTab() throws Exception {
        Device device = connectedOnTheTab();

        // The device's field and the posted value both carry the new state before the status text
        // is checked.
        device.recordInfo.isStarted = false;
        EventBus.getDefault().post(new CameraEBusMsg<>(264449, false));
        assertEquals(activity.getString(R.string.comm_msg_rec_off_success), text(R.id.tv_record_status));

        // The same pairing of device field and message is used for the SD card check, with value 2
        // in both.
        device.status.sdcardState = 2;
        EventBus.getDefault().post(new CameraEBusMsg<>(589832, 2));
        assertEquals(View.VISIBLE, view(R.id.tv_sdcard_error).getVisibility());
        assertEquals(activity.getString(R.string.storage_sdcard_none), text(R.id.tv_sdcard_error));

        service.deviceDisconnect(device);
        shadowOf(Looper.getMainLooper()).idle();
        // Disconnecting through the service reaches the tab, which toasts and resets the button
        // text.
        assertEquals(activity.getString(R.string.comm_msg_camera_disconnect), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.comm_btn_conn_camera), text(R.id.btn_camera_conn));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theModelImageFromTheCloudShowsOnTheTab() throws Exception {
        Device device = connectedOnTheTab();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4×3 PNG is made so the loaded drawable can be recognised by its size.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        cloud.images.put(device.model, png.toByteArray());
        // The cloud record for the device gets the same model as the image key, and a session
        // token is stored before the tab reappears.
        cloud.device(device.devUuid, false, 1).model = device.model;
        PreferenceStore.putString(LlService.KEY_TOKEN, "token-1");

        tab.onTabFragmentAppear();

        ImageView image = (ImageView) view(R.id.iv_camera_brand_logo);
        assertTrue(Ui.waitFor(() -> image.getDrawable().getIntrinsicWidth() == 4 && image.getDrawable().getIntrinsicHeight() == 3, 5000));
        // The image must also be cached on disk byte for byte under the device's cloud record.
        File logo = service.devCloudDao.getByDeviceCloudUuid(device.devUuid).isLocalExist();
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(logo.toPath()));
    }

    @Test
    public void addCameraWithLocationOffToastsAndConnectsNothing() throws Exception {
        Phone.onWifi(cam.ssid, "127.0.0.1");
        launch();
        // With location off, add-camera stops at a toast: no dialog and no connection.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);

        view(R.id.btn_add_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.location_turn_on), ShadowToast.getTextOfLatestToast());
        assertEquals(null, tab.dialog);
        assertFalse(service.isCurDevConnected());
    }

    private Device boundCloudDevice(int bind) throws Exception {
        Device device = saved("net1", "NET_1");
        // The cloud holds a record for "net1". With bind 1 it is owned by the stored session
        // token; with any other value it has no owner.
        CloudStandIn.CloudDevice record = cloud.device("net1", true, 1);
        if (bind == 1) {
            record.owner = "token-1";
        }
        PreferenceStore.putString(LlService.KEY_TOKEN, "token-1");
        Phone.withInternet();
        // The bind status is fetched before launch so the tab opens with it already known.
        DalterexSDK.getModule(com.dalterex.app.core.modules.netdev.service.NetdevService.class).clouddevNao.getBindStatus(device);
        return device;
    }

    @Test
    public void cloudItemsOfABoundDevice() throws Exception {
        boundCloudDevice(1);
        launch();
        assertEquals(View.VISIBLE, view(R.id.ll_camera_bottom_by4g).getVisibility());
        // The name line ends with the remote-online text.
        assertTrue(text(R.id.tv_camera_name_by4g).endsWith(activity.getString(R.string.devnet_msg_remote_online)));

        view(R.id.btn_camera_remote_check).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(NetdevPreviewRtmpActivity.class.getName(), preview.getComponent().getClassName());
        // The preview intent's cloud-device extra includes the device's ID.
        assertTrue(preview.getStringExtra(helper.IntentExtras.EXTRA_DEVICE_CLOUD).contains("net1"));

        view(R.id.btn_camera_cloud_more).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomNetdevMoreDialog);
    }

    @Test
    public void anUnboundDeviceReachedLatelyIsBound() throws Exception {
        Device device = boundCloudDevice(0);
        launch();

        view(R.id.btn_camera_cloud_album).performClick();
        // Confirming the dialog binds the device: the cloud record takes the token as owner, and
        // the device is then marked as needing sync.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();

        assertTrue(Ui.waitFor(() -> "token-1".equals(cloud.devices.get("net1").owner), 5000));
        assertTrue(Ui.waitFor(() -> activity.getString(R.string.devnet_msg_certinfo_need_sync).equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString()), 5000));
        assertTrue(service.devCloudDao.getByDeviceCloudUuid(device.devUuid).needSync);
    }

    @Test
    public void cloudItemsNeedASession() throws Exception {
        boundCloudDevice(1);
        // Clearing the token after seeding leaves the cloud items without a session, so they route
        // to login.
        PreferenceStore.putString(LlService.KEY_TOKEN, "");
        launch();

        view(R.id.btn_camera_remote_simmgr).performClick();

        assertEquals(UserLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bluetoothDevicesAreAddedRenamedAndOpened() throws Exception {
        launch();
        BluetoothDevice raw = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF");
        shadowOf(raw).setName("FRIDGE-1");
        BleDevice ble = new BleDevice(raw);

        // A connected BLE state on the bus makes the tab show the Bluetooth device by its name.
        LiveDataBus.INSTANCE.with("ble_device_connect_state").setValue(new BleDeviceConnectState(ble, true));
        assertEquals("FRIDGE-1", text(R.id.tv_camera_name));
        assertEquals(View.VISIBLE, view(R.id.ll_conn_info_layout).getVisibility());

        // A name pair on the bus renames the device both on the tab and in the service's stick
        // device.
        LiveDataBus.INSTANCE.with("device_name_for_user").setValue(new ResultPair<>("Kitchen", ble));
        assertEquals("Kitchen", text(R.id.tv_camera_name));
        assertEquals("Kitchen", service.getStickDevice().deviceName);

        view(R.id.btn_camera_conn).performClick();
        assertEquals(RefrigeratorHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreInfoAndEntrances() throws Exception {
        Device device = saved("a", cam.ssid);
        // The saved device is changed in place after saving. The final assertSame shows the tab
        // uses this same object.
        device.trackerBTName = "EDOG-1";
        device.devType = 8;
        launch();

        view(R.id.iv_device_more).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomDeviceInfoDialog);

        assertEquals(View.VISIBLE, view(R.id.tv_edog_entrance).getVisibility());
        view(R.id.tv_edog_entrance).performClick();
        assertEquals(EdogHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertEquals(View.VISIBLE, view(R.id.tv_platform_live).getVisibility());
        view(R.id.tv_platform_live).performClick();
        // The live entrance starts an intent whose data carries the device UUID as the "uuid"
        // query parameter.
        assertEquals("a", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("uuid"));
        assertSame(device, service.getStickDevice());
    }
}
