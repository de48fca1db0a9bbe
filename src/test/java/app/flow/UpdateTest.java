package app.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.dalterex.app.Phone;
import com.dalterex.app.R;
import com.dalterex.app.Ui;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.UpdateService;
import com.dalterex.app.ui.activity.MainActivity;
import com.dalterex.base.widget.dialogs.UpdateDevDownloadDialog;
import com.dalterex.base.widget.dialogs.UpdateDevInstallDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dialogs.LoadingDialog;
import dialogs.VersionDialog;
import standin.DashcamStandIn;
import standin.UpdateStandIn;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private UpdateStandIn server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private UpdateService updateService;
    private CameraService cameraService;
    private UpdateHandler handler;

    @Before
    public void setUp() throws Exception {
        // setup() brings the activity to the resumed state, which the tests that call
        // pause().resume() depend on.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        server = new UpdateStandIn(activity.getString(R.string.update_server_url)).start();
        updateService = DalterexSDK.getModule(UpdateService.class);
        cameraService = DalterexSDK.getModule(CameraService.class);
        handler = new UpdateHandler(activity);
    }

    @After
    public void tearDown() {
        // isCancelByManual is static, so it is reset here; otherwise a cancel in one test would
        // carry into the next.
        UpdateHandler.isCancelByManual = false;
        server.stop();
    }

    private File file(String name, String content) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    /**
     * Saves one device with brand Car Cam and model DVR01. Firmware is registered under "Car
     * Cam_DVR01", the brand and model joined by an underscore, as firmwareModelNamesAndFilter
     * checks.
     */
    private Device savedDevice() {
        Device device = new Device();
        device.devUuid = "u1";
        device.brand = "Car Cam";
        device.model = "DVR01";
        device.version = "v2.0.1";
        cameraService.saveDeviceByCloud(Collections.singletonList(device));
        return device;
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newAppVersionIsDownloadedAndInstalled() throws Exception {
        // With the last two arguments at 0 and 0, the update button downloads and installs.
        // Compare appVersionWithRespOneOpensItsAddress, which passes 1 and 10.
        server.add("com.dalterex.app", "1.1", file("app.apk", "apk bytes"), 0, 0);
        updateService.checkVersion(false);

        handler.checkUpdate(false, null);
        assertTrue(latest() instanceof VersionDialog);
        latest().findViewById(R.id.btn_update).performClick();

        // The install activity is not started by the click itself, so the test polls for up to 5 s
        // before reading it.
        assertTrue(Ui.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.dalterex.app.provider", install.getData().getAuthority());
        assertTrue(new File(updateService.getNewAppVersion().localPath).exists());
    }

    @Test
    public void aWifiChangeThenAResumeShowsANewAppVersion() throws Exception {
        server.add("com.dalterex.app", "1.2", file("app12.apk", "apk"), 0, 0);
        updateService.checkVersion(false);

        // After the Wi-Fi change, the pause and resume make the activity show a VersionDialog that
        // lists 1.2.
        Phone.onWifi("HOME", "192.168.1.20");
        controller.pause().resume();

        assertTrue(Ui.waitFor(() -> latest() instanceof VersionDialog, 5000));
        assertTrue(((TextView) latest().findViewById(R.id.tv_versions)).getText().toString().contains("1.2"));
    }

    @Test
    public void aCancelledFirmwarePromptIsNotShownOnTheNextConnect() throws Exception {
        DashcamStandIn cam = new DashcamStandIn("127.0.0.1", activity.getResources().getInteger(R.integer.dashcam_http_port),
                activity.getResources().getInteger(R.integer.dashcam_mail_port)).start();
        try {
            Device device = new Device();
            device.devUuid = cam.uuid;
            device.ssid = cam.ssid;
            device.devType = 2;
            device.brand = cam.brand;
            device.model = cam.model;
            device.version = cam.version;
            cameraService.saveDeviceByCloud(Collections.singletonList(device));
            // Registers firmware for the camera's brand and model. It then writes the file at the
            // path the version expects and runs checkVersion again, so the version already counts
            // as downloaded when the camera connects.
            server.add("Car Cam_DVR01", "v2.0.2", file("fw4.bin", "firmware"), 0, 0);
            updateService.checkVersion(false);
            Version version = updateService.getNewDevVersion(Arrays.asList(device)).get(0);
            Files.write(new File(version.getLocalPathByDownloadPath()).toPath(), "firmware".getBytes());
            updateService.checkVersion(false);
            Phone.onWifi(cam.ssid, "127.0.0.1");
            // These permissions are granted before the resume that connects to the camera's SSID.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.NEARBY_WIFI_DEVICES);

            controller.pause().resume();
            assertTrue(Ui.waitFor(() -> latest() instanceof VersionDialog, 15000));
            latest().findViewById(R.id.btn_cancel).performClick();
            // Cancel sets the static isCancelByManual flag; the test waits up to 1 s for it.
            assertTrue(Ui.waitFor(() -> UpdateHandler.isCancelByManual, 1000));

            // Disconnecting and resuming reconnects the camera. Once the success toast shows, no
            // VersionDialog may be showing, because the manual cancel is remembered.
            cameraService.deviceDisconnect(cameraService.curConnectedDevice);
            ShadowToast.reset();
            controller.pause().resume();
            assertTrue(Ui.waitFor(() -> cameraService.isCurDevConnected()
                    && activity.getString(R.string.comm_msg_camera_conncet_success).equals(ShadowToast.getTextOfLatestToast()), 15000));
            assertFalse(latest() instanceof VersionDialog && latest().isShowing());
        } finally {
            // curConnectedDevice can be null if a wait failed, so cleanup disconnects only when
            // one is set.
            if (cameraService.curConnectedDevice != null) {
                cameraService.deviceDisconnect(cameraService.curConnectedDevice);
            }
            cam.stop();
        }
    }

    @Test
    public void appVersionWithRespOneOpensItsAddress() throws Exception {
        // With 1 and 10, the prompt hides its cancel button, and the update button opens the
        // version's downloadPath as a view intent instead of downloading.
        server.add("com.dalterex.app", "2.0", file("app2.apk", "apk"), 1, 10);
        updateService.checkVersion(false);

        handler.checkUpdateSilently(false);
        assertEquals(android.view.View.GONE, latest().findViewById(R.id.btn_cancel).getVisibility());
        latest().findViewById(R.id.btn_update).performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(updateService.getNewAppVersion().downloadPath, view.getDataString());
    }

    @Test
    public void firmwareForSavedDevicesIsListedAndFilteredForTheConnectedOne() throws Exception {
        Device device = savedDevice();
        server.add("Car Cam_DVR01", "v2.0.2", file("fw.bin", "firmware"), 0, 0);
        updateService.checkVersion(false);

        handler.checkUpdate(false, null);
        assertTrue(latest() instanceof VersionDialog);
        assertTrue(((TextView) latest().findViewById(R.id.tv_versions)).getText().toString().contains("v2.0.2"));

        // Once the saved device is marked connected, hasDeviceUpdate is false, and checkUpdate for
        // that device shows the network_conn_first toast.
        device.status.isConnected = true;
        cameraService.curConnectedDevice = device;
        assertFalse(handler.hasDeviceUpdate(device));
        handler.checkUpdate(false, device);
        // The wait's result is not asserted; the assertEquals that follows fails by itself if no
        // toast arrived.
        Ui.waitFor(() -> ShadowToast.getLatestToast() != null, 1000);
        assertEquals(activity.getString(R.string.network_conn_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manualCheckSaysTheVersionIsNewest() throws Exception {
        // With nothing registered, a manual check first shows a LoadingDialog and later shows the
        // message that the current version is the newest.
        handler.checkUpdate(true, null);
        assertTrue(latest() instanceof LoadingDialog);

        // tv_message may be missing while the loading dialog is still the latest one, so the null
        // test comes before the cast.
        assertTrue(Ui.waitFor(() -> latest().findViewById(R.id.tv_message) != null && ((TextView) latest()
                .findViewById(R.id.tv_message)).getText().toString().equals(activity.getString(R.string.update_msg_current_new_version)), 5000));
    }

    @Test
    public void firmwareIsDownloadedWithNoDeviceConnected() throws Exception {
        savedDevice();
        server.add("Car Cam_DVR01", "v2.0.2", file("fw2.bin", "firmware"), 0, 0);
        updateService.checkVersion(false);
        handler.checkUpdate(false, null);

        // Update leads to the download dialog, and clicking its first row downloads that firmware
        // to getLocalPathByDownloadPath even with no device connected.
        latest().findViewById(R.id.btn_update).performClick();
        assertTrue(Ui.waitFor(() -> latest() instanceof UpdateDevDownloadDialog, 5000));
        ((ViewGroup) latest().findViewById(R.id.ll_versions)).getChildAt(0).performClick();

        Version version = updateService.getNewDevVersion(cameraService.getDeviceList()).get(0);
        assertTrue(Ui.waitFor(() -> new File(version.getLocalPathByDownloadPath()).exists(), 5000));
    }

    @Test
    public void downloadedFirmwareIsInstalledOnTheConnectedDevice() throws Exception {
        standin.DashcamStandIn cam = new standin.DashcamStandIn("127.0.0.1",
                activity.getResources().getInteger(R.integer.dashcam_http_port),
                activity.getResources().getInteger(R.integer.dashcam_mail_port)).start();
        try {
            Device device = savedDevice();
            device.ipAddrStr = "127.0.0.1";
            device.status.isConnected = true;
            cameraService.curConnectedDevice = device;
            // cmdSender is replaced with one on the dashcam HTTP port, so commands reach the local
            // camera at ipAddrStr.
            cameraService.cmdSender = new com.dalterex.app.core.modules.camera.service.AbsDevApiSender(
                    activity.getResources().getInteger(R.integer.dashcam_http_port));
            server.add("Car Cam_DVR01", "v2.0.3", file("fw3.bin", "firmware"), 0, 0);
            updateService.checkVersion(false);
            List<Version> versions = updateService.getNewDevVersion(Arrays.asList(device));

            // Opens the download dialog through devHandler directly. After the row click, an
            // install dialog appears and the camera receives fw3.bin with a size of 8, the byte
            // length of "firmware".
            handler.devHandler.showDevDownloadDialog(versions);
            ((ViewGroup) latest().findViewById(R.id.ll_versions)).getChildAt(0).performClick();
            assertTrue(Ui.waitFor(() -> latest() instanceof UpdateDevInstallDialog, 5000));
            assertTrue(Ui.waitFor(() -> "fw3.bin".equals(cam.firmwareName), 5000));
            assertEquals(8, cam.firmwareSize);
            assertTrue(handler.hasDeviceUpdate(device));
        } finally {
            cam.stop();
        }
    }

    @Test
    public void firmwareModelNamesAndFilter() throws Exception {
        Device device = savedDevice();
        assertEquals("Car Cam_DVR01", UpdateService.makeUpdateDeviceUmodel(device));
        assertEquals("Car Cam_DVR01_EDOG", UpdateService.makeUpdateEdogUmodel(device));
        assertEquals("Car Cam_DVR01_RADAR", UpdateService.makeUpdateRadarUmodel(device));
        // With no camNumOptions there is no multi-camera list. With options 0, 1 and 2 the list
        // holds CAM1 and CAM2, one entry for each option after the first.
        assertNull(UpdateService.makeUpdateMultipleModel(device));
        device.params.camNumOptions = new String[]{"0", "1", "2"};
        assertEquals(Arrays.asList("Car Cam_DVR01_CAM1", "Car Cam_DVR01_CAM2"), UpdateService.makeUpdateMultipleModel(device));
        assertEquals("SUANDA_E1", UpdateService.makeUpdateModel("SUANDA", "E1"));

        Version edog = new Version();
        edog.model = "Car Cam_DVR01_EDOG";
        edog.localPath = "/no/such/file";
        List<Version> list = Arrays.asList(edog);
        // With no device connected, the list passes through unchanged, even though the EDOG file
        // does not exist.
        assertEquals(list, handler.filterDownloadedVersions(list));
        device.status.isConnected = true;
        cameraService.curConnectedDevice = device;
        // Once a device is connected, a version whose localPath does not exist is dropped.
        assertTrue(handler.filterDownloadedVersions(list).isEmpty());
        Version camera = new Version();
        camera.model = "Car Cam_DVR01";
        camera.localPath = file("cam.bin", "x").getPath();
        Version other = new Version();
        other.model = "Other_M";
        other.localPath = camera.localPath;
        // Of the three versions, only the one whose model matches the connected device and whose
        // file exists is kept; Other_M shares the file but not the model.
        assertEquals(Arrays.asList(camera), handler.filterDownloadedVersions(Arrays.asList(edog, camera, other)));
    }
}
