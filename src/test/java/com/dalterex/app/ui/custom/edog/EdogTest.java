/*
 * Drives the edog screens and the Bluetooth service end to end under Robolectric, against an
 * EdogStandIn peer advertised through EdogPeer. Each test starts from setUp, which clears the
 * EdgoBzServices singleton, registers a dashcam tied to the edog's name and launches MainActivity.
 * openHome and openSettings then chain the screens by replaying the intent each screen starts.
 * Tests set flags on the edog object (refuseSet, lostChunks, refuseUpgrade) before acting, then
 * check both the UI and the state the edog recorded. The update tests run an UpdateStandIn server,
 * which each one stops in finally.
 */
package com.dalterex.app.ui.custom.edog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalterex.app.EdogPeer;
import com.dalterex.app.R;
import com.dalterex.app.Ui;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.ui.activity.MainActivity;
import com.dalterex.app.ui.activity.netdev.NetdevTrackListActivity;
import com.dalterex.app.ui.custom.edog.bz.db.EdgoBzServices;
import com.dalterex.app.ui.custom.edog.home.EdogHomeActivity;
import com.dalterex.app.ui.custom.edog.home.EdogSettingActivity;
import com.dalterex.app.ui.widget.config.ConfigTableView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import app.bluetooth.BluetoothHelper;
import ble.BleUuid;
import ble.DeviceInfo;
import helper.IntentExtras;
import navigation.Navigator;
import standin.EdogStandIn;
import standin.UpdateStandIn;

@RunWith(RobolectricTestRunner.class)
public class EdogTest {

    /**
     * Holds the firmware files for the update tests; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Once advertised, this object serves as the peer, and tests read back the volume, points and
     * firmware it recorded.
     */
    private EdogStandIn edog;
    private MainActivity main;

    @Before
    public void setUp() {
        // Scan and connect are granted up front, so code that checks these permissions finds them
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        // Resetting the static instance keeps one test's connection state from carrying into the
        // next.
        EdgoBzServices.instance = null;
        edog = new EdogStandIn();
        Device dashcam = new Device();
        dashcam.devUuid = "cam";
        // The dashcam is tied to the edog through trackerBTName, which is the same name the home
        // screen later shows.
        dashcam.trackerBTName = edog.name;
        DalterexSDK.getModule(CameraService.class).saveDeviceByCloud(Collections.singletonList(dashcam));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Follows the intent that Navigator.openEdog starts and waits up to five seconds for the
     * edog's name to appear. The result of the wait is ignored, so when no edog is advertised the
     * caller still gets the home screen after the timeout.
     */
    private EdogHomeActivity openHome() throws Exception {
        Navigator.openEdog(main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        EdogHomeActivity home = Robolectric.buildActivity(EdogHomeActivity.class, intent).setup().get();
        TextView name = home.findViewById(R.id.tv_bt_name);
        Ui.waitFor(() -> edog.name.contentEquals(name.getText()), 5000);
        return home;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheEdogsInfo() throws Exception {
        EdogPeer.advertise(edog);

        EdogHomeActivity home = openHome();

        assertEquals(edog.name, text(home, R.id.tv_bt_name));
        assertEquals("11:22:33:44:55:66", text(home, R.id.tv_bt_mac));
        assertEquals("2", text(home, R.id.tv_bt_version));
        assertEquals("3", text(home, R.id.tv_bt_data_version));
    }

    @Test
    public void withoutTheEdogNothingConnects() throws Exception {
        EdogHomeActivity home = openHome();

        // Connection attempts must give up and clear loading within 12 s. After that the name
        // stays empty, and every write or notify on the client fails because no device is
        // connected.
        assertTrue(Ui.waitFor(() -> home.viewModel.loadingLiveData().getValue() == Boolean.FALSE, 12000));
        assertEquals("", text(home, R.id.tv_bt_name));
        BluetoothHelper helper = EdgoBzServices.getInstance().bleClient;
        assertNull(helper.getConnectedDevice());
        assertFalse(helper.writeCharacteristic(BleUuid.getWriteUuid(), new byte[]{1}).isSuccess());
        assertFalse(helper.enableNotify(BleUuid.getNotifyUuid(), null).isSuccess());
    }

    @Test
    public void aFailedConnectByAnotherNameGivesNoDevice() throws Exception {
        EdogPeer.advertise(edog);
        BluetoothHelper helper = EdgoBzServices.getInstance().bleClient;
        // A successful connect by the advertised name comes first, so the null below shows that a
        // later failed attempt does not hand back the earlier device.
        assertNotNull(helper.connectByName(edog.name));

        assertNull(helper.connectByName("EDOG-ABSENT"));
    }

    /**
     * Opens settings through a click on tv_setting and waits until the settings group has at least
     * one row.
     */
    private EdogSettingActivity openSettings(EdogHomeActivity home) throws Exception {
        home.findViewById(R.id.tv_setting).performClick();
        EdogSettingActivity settings = Robolectric.buildActivity(EdogSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Ui.waitFor(() -> ((ViewGroup) settings.findViewById(R.id.ctg_setting_group)).getChildCount() > 0, 5000);
        return settings;
    }

    private static ConfigTableView row(EdogSettingActivity settings, int index) {
        return (ConfigTableView) ((ViewGroup) settings.findViewById(R.id.ctg_setting_group)).getChildAt(index);
    }

    private static String value(ConfigTableView row) {
        return ((TextView) row.findViewById(R.id.tv_config_value)).getText().toString();
    }

    @Test
    public void settingsShowAndChangeTheEdogsChoices() throws Exception {
        EdogPeer.advertise(edog);
        // Set before the screen opens, so row 4 reads it back as 200 km/h.
        edog.maxSpeed = 200;
        EdogSettingActivity settings = openSettings(openHome());

        assertEquals(6, ((ViewGroup) settings.findViewById(R.id.ctg_setting_group)).getChildCount());
        assertEquals("Middle", value(row(settings, 0)));
        assertEquals("Low", value(row(settings, 1)));
        assertEquals("4 km/h", value(row(settings, 2)));
        assertEquals("Concise", value(row(settings, 3)));
        assertEquals("200 km/h", value(row(settings, 4)));

        // Picking the choice at index 3 in row 0 makes the row show High and sets the edog's
        // volume to 3.
        row(settings, 0).performClick();
        ViewGroup choices = ShadowDialog.getLatestDialog().findViewById(R.id.ll_choices);
        choices.getChildAt(3).performClick();
        assertTrue(Ui.waitFor(() -> "High".equals(value(row(settings, 0))), 5000));
        assertEquals(3, edog.volume);

        // With refuseSet the edog rejects the write, so the save-failed toast appears and maxSpeed
        // stays at 200.
        edog.refuseSet = true;
        row(settings, 4).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_choices)).getChildAt(0).performClick();
        assertTrue(Ui.waitFor(() -> settings.getString(R.string.comm_msg_save_failed).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(200, edog.maxSpeed);
    }

    @Test
    public void restoreFactoryAndLostDevice() throws Exception {
        EdogPeer.advertise(edog);
        EdogHomeActivity home = openHome();
        EdogSettingActivity settings = openSettings(home);
        // Volume is moved away from its default first, so reading 2 after the reset proves the
        // edog really was reset.
        edog.volume = 0;

        // Row 5 is the factory reset; btn_right confirms it, after which the settings screen
        // finishes with the success toast.
        row(settings, 5).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(Ui.waitFor(settings::isFinishing, 5000));
        assertEquals(2, edog.volume);
        assertEquals(settings.getString(R.string.reset_system_cfg_success), ShadowToast.getTextOfLatestToast());

        EdogSettingActivity second = openSettings(home);
        assertEquals(6, ((ViewGroup) second.findViewById(R.id.ctg_setting_group)).getChildCount());
        assertFalse(second.isFinishing());

        BluetoothHelper helper = EdgoBzServices.getInstance().bleClient;
        // Dropping the link through bleManager makes the next settings screen finish at once with
        // the device_lost toast, unlike the reopen just before it.
        helper.bleManager.disconnect(helper.getConnectedDevice());
        EdogSettingActivity again = openSettings(home);
        assertTrue(Ui.waitFor(again::isFinishing, 5000));
        assertEquals(settings.getString(R.string.device_lost), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tracksAreSyncedSplitByGapsAndListed() throws Exception {
        EdogPeer.advertise(edog);
        // First run: 8 points one minute apart, from start to start + 420 s.
        long start = 1714552200L;
        for (int i = 0; i < 8; i++) {
            edog.addPoint(start + i * 60, 113.95, 22.54, 60, 90);
        }
        // The second run begins at start + 420 + 900 s, so the step between the runs is 900 s
        // against 60 s inside each. The sync is expected to split there into 2 tracks.
        for (int i = 0; i < 7; i++) {
            edog.addPoint(start + 7 * 60 + 15 * 60 + i * 60, 113.96, 22.55, 50, 180);
        }
        EdogHomeActivity home = openHome();

        // The track button syncs, then starts NetdevTrackListActivity with the tracks in
        // EXTRA_LIST; afterwards the edog's points are empty.
        home.findViewById(R.id.tv_track).performClick();
        assertTrue(Ui.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null, 5000));

        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(NetdevTrackListActivity.class.getName(), list.getComponent().getClassName());
        List<?> tracks = (List<?>) list.getSerializableExtra(IntentExtras.EXTRA_LIST);
        assertEquals(2, tracks.size());
        assertTrue(edog.points.isEmpty());
    }

    @Test
    public void aFailedTrackRequestKeepsTheEdogsPoints() throws Exception {
        // Counts frames whose second byte is 0x17. The first such request gets the normal answer,
        // and every later one gets a single fixed three-byte frame instead.
        EdogStandIn lossy = new EdogStandIn() {
            int trackRequests;

            @Override
            public synchronized List<byte[]> answer(byte[] frame) {
                return frame[1] == 0x17 && ++trackRequests > 1
                        ? Collections.singletonList(new byte[]{0x7E, 0, 0x7E}) : super.answer(frame);
            }
        };
        for (int i = 0; i < 15; i++) {
            lossy.addPoint(1714552200L + i * 60, -0.12, -33.9, 60, 90);
        }
        EdogPeer.advertise(lossy);
        EdgoBzServices services = EdgoBzServices.getInstance();
        // Connects and reads the device info directly through the service, with no screen
        // involved.
        assertTrue(services.connect(lossy.name));
        services.readDeviceInfo();

        // The sync reports failure and the edog keeps all 15 points, so a failed request does not
        // clear them.
        assertFalse(services.syncGpsTracks());
        assertEquals(15, lossy.points.size());
    }

    /** Opens the edog's home, where the update server offers newer firmware, and confirms it. */
    private EdogHomeActivity confirmTheUpdate() throws Exception {
        EdogPeer.advertise(edog);
        EdogHomeActivity home = openHome();
        assertTrue(Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_update) != null, 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        return home;
    }

    @Test
    public void newerFirmwareIsSentInTheChunksTheEdogAsks() throws Exception {
        // The server listens on the app's update_server_url, and finally stops it so the port is
        // freed even when an assertion fails.
        UpdateStandIn server = new UpdateStandIn(main.getString(R.string.update_server_url)).start();
        try {
            File fw = tmp.newFile("edog.bin");
            // 300 bytes holding 0..255 and then 0..43, so any missing or reordered chunk changes
            // the content.
            byte[] bytes = new byte[300];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) i;
            }
            Files.write(fw.toPath(), bytes);
            // Offers version 4 under the edog's name with the SUANDA_ prefix, one above the data
            // version of 3 the home screen shows.
            server.add("SUANDA_" + edog.name, "4", fw, 0, 0);
            // The edog loses one chunk; the full byte match below shows that chunk was sent again
            // when the edog asked for it.
            edog.lostChunks = 1;
            EdogHomeActivity home = confirmTheUpdate();

            assertTrue(Ui.waitFor(() -> "4".equals(text(home, R.id.tv_bt_data_version)), 10000));
            assertArrayEquals(bytes, edog.firmware.toByteArray());
            assertEquals(4, edog.firmwareVersion);
            assertEquals(home.getString(R.string.update_dev_send_success), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedFirmwareDownloadIsShown() throws Exception {
        UpdateStandIn server = new UpdateStandIn(main.getString(R.string.update_server_url)).start();
        try {
            // The file is registered and then deleted, so the server offers an update whose
            // download cannot succeed.
            File fw = tmp.newFile("gone.bin");
            server.add("SUANDA_" + edog.name, "4", fw, 0, 0);
            assertTrue(fw.delete());
            EdogHomeActivity home = confirmTheUpdate();

            assertTrue(Ui.waitFor(() -> home.getString(R.string.update_dev_title_warn_failed).equals(ShadowToast.getTextOfLatestToast()), 10000));
            // After the failure no message is left in messageLiveData, and the edog stays at
            // firmware version 3.
            assertNull(home.viewModel.messageLiveData.getValue());
            assertEquals(3, edog.firmwareVersion);
        } finally {
            server.stop();
        }
    }

    @Test
    public void upgradeStopsWhenTheEdogAnswersNothingToSend() throws Exception {
        EdogPeer.advertise(edog);
        // refuseUpgrade makes the edog answer that nothing is to be sent.
        edog.refuseUpgrade = true;
        EdgoBzServices services = EdgoBzServices.getInstance();
        assertTrue(services.connect(edog.name));
        DeviceInfo info = services.readDeviceInfo();
        Version version = new Version();
        version.version = "5";
        version.downloadPath = "http://127.0.0.1/edog5.bin";
        // The firmware is written where getLocalPathByDownloadPath points, so a local file exists
        // at that path before the upgrade starts.
        Files.write(new File(version.getLocalPathByDownloadPath()).toPath(), new byte[]{1, 2, 3});

        // When the edog refuses, upgradeFirmware returns false and the firmware version stays at
        // 3.
        assertFalse(services.upgradeFirmware(info, version, progress -> { }));
        assertEquals(3, edog.firmwareVersion);
    }
}
