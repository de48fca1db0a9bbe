/*
 * Tests the static rules in DeviceUtils and DeviceConfig, which read a Device's brand, model, sp,
 * type and version fields together with the global DalterexSDK.appMode. Some rules change that
 * global mode and others depend on it. Tests therefore set it as needed, and restoreMode puts it
 * back to Viidure afterwards.
 */
package com.dalterex.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.device.DeviceConfig;
import device.DeviceUtils;

@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

    @After
    public void restoreMode() {
        // Resets the connect-mode fields of the current mode before switching back, so a mode
        // changed by parseDeviceCapability in one test does not carry into the next.
        DalterexSDK.appMode.connectMode = 0;
        DalterexSDK.appMode.originalConnectMode = -1;
        DalterexSDK.appMode = AppMode.Viidure;
    }

    private static Device device(String brand, String model, String sp) {
        Device dev = new Device();
        dev.brand = brand;
        dev.model = model;
        dev.sp = sp;
        return dev;
    }

    @Test
    public void capabilityDigitsFillTheFields() {
        Device dev = device("B", "M", "S");
        // The surrounding spaces are trimmed, as devCapabilityStr shows. Index 0 gives gps 1 and
        // index 2 gives cameraParkAlbum 1. Indices 3 to 10 give canLockVideo 2 up to videoDownType
        // 9. Index 1 sets the connect mode, as the next test shows.
        DeviceUtils.parseDeviceCapability(dev, " 10123456789 ");

        assertEquals(1, dev.capacity.gps);
        assertEquals(1, dev.capacity.cameraParkAlbum);
        assertEquals(2, dev.capacity.canLockVideo);
        assertEquals(3, dev.capacity.cannotDeleteLockVideo);
        assertEquals(4, dev.capacity.snapScreen);
        assertEquals(5, dev.capacity.playbackType);
        assertEquals(6, dev.capacity.snapshot);
        assertEquals(7, dev.capacity.wifiInfoModify);
        assertEquals(8, dev.capacity.copyFile);
        assertEquals(9, dev.capacity.videoDownType);
        assertEquals("10123456789", dev.capacity.devCapabilityStr);

        Device partial = device("B", "M", "S");
        // A non-digit at index 2 leaves cameraParkAlbum at -1, and canLockVideo stays -1 even
        // though index 3 holds '4'; gps from index 0 is still read.
        DeviceUtils.parseDeviceCapability(partial, "10x4");
        assertEquals(1, partial.capacity.gps);
        assertEquals(-1, partial.capacity.cameraParkAlbum);
        assertEquals(-1, partial.capacity.canLockVideo);
    }

    @Test
    public void capabilityOverridesTheConnectModeForOneDeviceOnly() {
        // Index 1 of "01" switches connectMode to 1, while originalConnectMode keeps the 0 it had
        // before.
        DeviceUtils.parseDeviceCapability(device("B", "M", "S"), "01");
        assertEquals(1, DalterexSDK.appMode.connectMode);
        assertEquals(0, DalterexSDK.appMode.originalConnectMode);

        // Brand "AKEEYO" with model "AKY-M1" gets connect mode 2 even with index 1 at '0'.
        DeviceUtils.parseDeviceCapability(device("AKEEYO", "AKY-M1", "S"), "00");
        assertEquals(2, DalterexSDK.appMode.connectMode);

        // A plain device with '0' puts the connect mode back to 0, so the change lasts only for
        // the device that caused it.
        DeviceUtils.parseDeviceCapability(device("B", "M", "S"), "00");
        assertEquals(0, DalterexSDK.appMode.connectMode);

        Device police = device("B", "M", "S");
        // Index 1 at '2' gives the device use type 3.
        DeviceUtils.parseDeviceCapability(police, "02");
        assertEquals(3, police.getUseType());
    }

    @Test
    public void namesIdsAndTimes() throws Exception {
        // The name is cut at '$' or '@', but "$x" stays whole when the mark is its first
        // character.
        assertEquals("Cam01", DeviceUtils.stripNameSuffix(null, "Cam01$x9"));
        assertEquals("DVR", DeviceUtils.stripNameSuffix(null, "DVR@123"));
        assertEquals("$x", DeviceUtils.stripNameSuffix(null, "$x"));

        // An SSID ending in twelve hex digits turns them into a lowercase MAC with colons; without
        // them, the id is some text, '_' and five or six digits.
        assertEquals("a1:b2:c3:d4:e5:f6", DeviceUtils.generateUniqueDeviceId(new ArrayList<>(), "CAM_A1B2C3D4E5F6", "10.0.0.9"));
        String id = DeviceUtils.generateUniqueDeviceId(new ArrayList<>(), "CAM", "10.0.0.9");
        assertTrue(id, id.matches(".+_\\d{5,6}"));

        Device dev = device("B", "X1", "S");
        dev.devUuid = "abc";
        // Calling twice still yields one model prefix, "X1_abc".
        DeviceUtils.prefixDeviceUuid(dev, false);
        DeviceUtils.prefixDeviceUuid(dev, false);
        assertEquals("X1_abc", dev.devUuid);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        // Underscores are dropped from the file name and its leading digits are read with the
        // yyyyMMddHHmmss pattern. A name too short for that gives the current time, hence the
        // comparison with a time taken just before.
        assertEquals(sdf.parse("20240501083000").getTime(), DeviceUtils.parseFileTimestamp("2024_0501_083000_F.MP4", sdf));
        long before = System.currentTimeMillis();
        assertTrue(DeviceUtils.parseFileTimestamp("short", sdf) >= before);

        // Only some keys get "menu_" and '_' around them: "mic" yields just "on", while "res"
        // yields "menu_res_1080".
        assertEquals("on", DeviceUtils.buildMenuKey("mic", "on"));
        assertEquals("menu_res_1080", DeviceUtils.buildMenuKey("res", "1080"));
    }

    @Test
    public void heartbeatAndPlayerTypeByDevice() {
        Device dev = device("B", "M", "S");
        dev.devType = 10;
        // The heartbeat interval follows devType: 10 gives 70, 2 gives 60 and 4 gives 20.
        assertEquals(70, DeviceUtils.getHeartbeatInterval(dev));
        dev.devType = 2;
        assertEquals(60, DeviceUtils.getHeartbeatInterval(dev));
        dev.devType = 4;
        assertEquals(20, DeviceUtils.getHeartbeatInterval(dev));

        dev.devApiType = 4;
        // devApiType 4 gives player type 12. With devApiType 2 the devType decides: 7 gives 8,
        // while 2 and 9 both give 9.
        assertEquals(12, DeviceUtils.getPlayerType(dev));
        dev.devApiType = 2;
        dev.devType = 7;
        assertEquals(8, DeviceUtils.getPlayerType(dev));
        dev.devType = 2;
        assertEquals(9, DeviceUtils.getPlayerType(dev));
        dev.devType = 9;
        assertEquals(9, DeviceUtils.getPlayerType(dev));
    }

    @Test
    public void brandSpAndModePredicates() {
        // Under Viidure: PAPAGO with sp "ARK" is an Ark gocam device, sp "GSHJ" is not a standard
        // DVR, and sp "FH" with this hardversion is not firmware compatible. A plain device counts
        // as special firmware, and the mode is the standard one.
        assertTrue(DeviceUtils.isArkGocamDevice(device("PAPAGO", "M", "ARK")));
        assertFalse(DeviceUtils.isStandardDvr(device("B", "M", "GSHJ")));
        assertFalse(DeviceUtils.isFirmwareCompatible(withHard(device("B", "M", "FH"), "V2.10-WIFI-RC6-20220516")));
        assertTrue(DeviceUtils.isSpecialFirmware(device("B", "M", "S")));
        assertTrue(DeviceUtils.isStandardAppMode());

        // Under papago the brand decides: "GOSAFE" is not special firmware, but lowercase "papago"
        // is.
        DalterexSDK.appMode = AppMode.papago;
        assertFalse(DeviceUtils.isSpecialFirmware(device("GOSAFE", "M", "S")));
        assertTrue(DeviceUtils.isSpecialFirmware(device("papago", "M", "S")));
        DalterexSDK.appMode = AppMode.xiaoshuai_daping;
        assertTrue(DeviceUtils.isDashboardMode());
    }

    private static Device withHard(Device dev, String hard) {
        dev.hardversion = hard;
        return dev;
    }

    @Test
    public void deviceConfigFlags() {
        // A plain "S" device has baseFeature without vendorFeature; sp "FH" turns on both
        // vendorFeature and vendorSecondaryFeature.
        DeviceConfig plain = DeviceConfig.create(device("B", "M", "S"));
        assertTrue(plain.baseFeature);
        assertFalse(plain.vendorFeature);

        DeviceConfig fh = DeviceConfig.create(device("B", "M", "FH"));
        assertTrue(fh.vendorFeature && fh.vendorSecondaryFeature);

        DalterexSDK.appMode = AppMode.peztio;
        // Under peztio, the pasens A88 gets vendorFeature only with sp "ADSE".
        assertFalse(DeviceConfig.create(device("pasens", "A88", "S")).vendorFeature);
        assertTrue(DeviceConfig.create(device("pasens", "A88", "ADSE")).vendorFeature);

        DalterexSDK.appMode = AppMode.aiguozhe;
        // Under aiguozhe, even a plain device gets vendorSecondaryFeature and extraFeature but not
        // vendorFeature.
        DeviceConfig ai = DeviceConfig.create(device("B", "M", "S"));
        assertTrue(ai.vendorSecondaryFeature && ai.extraFeature && !ai.vendorFeature);
    }
}
