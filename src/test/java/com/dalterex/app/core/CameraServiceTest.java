/*
 * Tests CameraService's device list as held by DalterexSDK: saving and reloading through init and
 * initDelay, adding Bluetooth devices by MAC, choosing and deleting the stick device, matching the
 * phone's Wi-Fi SSID, and reacting to EventBus messages. Tests put Device objects straight into
 * the list from getDeviceList. They read the service's answers from that list or from the
 * CameraEBusMsg posts that Messages collects.
 */
package com.dalterex.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.clj.fastble.data.BleDevice;
import com.dalterex.app.Messages;
import com.dalterex.app.Phone;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceCloud;
import com.dalterex.app.core.modules.camera.service.CameraService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraServiceTest {

    private CameraService service;
    private Messages messages;

    @Before
    public void setUp() {
        // Messages starts listening before each test body runs, so no post made by the service is
        // missed.
        service = DalterexSDK.getModule(CameraService.class);
        messages = Messages.listen();
    }

    @After
    public void tearDown() {
        // Unregistering keeps this collector from receiving posts made in later tests on the
        // shared default EventBus.
        messages.close();
    }

    private static Device device(String uuid, String ssid, int devType, long lastAccess) {
        Device device = new Device();
        device.devUuid = uuid;
        device.ssid = ssid;
        device.devType = devType;
        device.lastAccessDate = lastAccess;
        return device;
    }

    private static BleDevice ble(String mac, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        // The name is set on the shadow of the same object that BleDevice wraps, so getName on the
        // BleDevice returns it.
        org.robolectric.Shadows.shadowOf(device).setName(name);
        return new BleDevice(device);
    }

    @Test
    public void deviceListSurvivesARestartNewestFirst() {
        // Stored in the order u1, u2, u3, with last-access values 1000, 3000 and 2000.
        service.saveDeviceByCloud(Arrays.asList(device("u1", "CAM_1", 2, 1000), device("u2", "CAM_2", 5, 3000),
                device("u3", "CAM_3", 2, 2000)));

        // Initializing again and running initDelay rebuilds the service from stored data. The list
        // comes back newest access first: u2 (3000), u3 (2000), u1 (1000).
        DalterexSDK.init(RuntimeEnvironment.getApplication());
        DalterexSDK.initDelay();
        List<Device> devices = DalterexSDK.getModule(CameraService.class).getDeviceList();

        assertEquals(3, devices.size());
        assertEquals("u2", devices.get(0).devUuid);
        assertEquals("u3", devices.get(1).devUuid);
        assertEquals("u1", devices.get(2).devUuid);
        // u2's devApiType comes out equal to its devType, 5.
        assertEquals(5, devices.get(0).devApiType);
        assertEquals("CAM_2", devices.get(0).ssid);
    }

    @Test
    public void bluetoothDiscoveryAddsByMacAndRenames() {
        // A new MAC becomes a device of use type 2, named from the Bluetooth name, with version
        // "v1.0", weight 1 and an id above 0.
        Device device = service.deviceBleDiscover(ble("11:22:33:44:55:66", "EDOG-1"));

        assertEquals(2, device.getUseType());
        assertEquals("EDOG-1", device.deviceName);
        assertEquals("v1.0", device.version);
        assertEquals(1, device.weight);
        assertTrue(device.id > 0);
        // Discovering the same MAC again returns the object already in the list instead of adding
        // a second one.
        assertSame(device, service.deviceBleDiscover(ble("11:22:33:44:55:66", "EDOG-1")));
        assertEquals(1, service.getDeviceList().size());

        service.deviceBleUpdateName(ble("11:22:33:44:55:66", "EDOG-1"), "My edog");
        // The renamed device is still the only entry, and its name is read after initDelay.
        DalterexSDK.initDelay();
        assertEquals("My edog", service.getDeviceList().get(0).deviceName);
    }

    @Test
    public void bluetoothDeviceWithoutMacIsNotAdded() {
        // Built with no BluetoothDevice, and only getMac and getName are overridden, so the
        // service decides from the empty MAC alone: it returns null and adds nothing.
        BleDevice noMac = new BleDevice(null) {
            @Override
            public String getMac() {
                return "";
            }

            @Override
            public String getName() {
                return "EDOG";
            }
        };

        assertNull(service.deviceBleDiscover(noMac));
        assertTrue(service.getDeviceList().isEmpty());
    }

    @Test
    public void stickAndDelete() throws Exception {
        Device a = device("a", "CAM_A", 2, 1);
        Device b = device("b", "CAM_B", 2, 2);
        Device c = device("c", "CAM_C", 2, 3);
        service.getDeviceList().addAll(Arrays.asList(a, b, c));
        // With no weights set, the first device in the list is the stick device.
        assertSame(a, service.getStickDevice());

        service.setDeviceStick(c);
        assertSame(c, service.getStickDevice());
        // Choosing c as the stick device posts message 264705 carrying c.
        assertSame(c, messages.await(264705, 1000).param);

        DeviceCloud cloud = new DeviceCloud();
        cloud.devUuid = "c";
        service.devCloudDao.save(cloud);
        // Clearing first makes await find the post made by the delete rather than the earlier one.
        messages.received.clear();
        // Deleting c removes it from the list and its DeviceCloud from devCloudDao by devUuid,
        // gives a weight 1 as the new stick device, and posts 264705 with c.
        service.deviceDelete(c);
        assertEquals(Arrays.asList(a, b), service.getDeviceList());
        assertEquals(1, a.weight);
        assertNull(service.devCloudDao.getByDeviceCloudUuid("c"));
        assertSame(c, messages.await(264705, 1000).param);

        messages.received.clear();
        service.deviceDeleteAll();
        assertTrue(service.getDeviceList().isEmpty());
        // After deleteAll, the same message id carries null.
        assertNull(messages.await(264705, 1000).param);
    }

    @Test
    public void stickDeviceTiesGoToTheEarlierDevice() {
        Device a = device("a", "CAM_A", 2, 1);
        Device b = device("b", "CAM_B", 2, 2);
        a.weight = 1;
        b.weight = 1;
        // With equal weights, the device earlier in list order wins, so b is the stick device.
        service.getDeviceList().addAll(Arrays.asList(b, a));

        assertSame(b, service.getStickDevice());
    }

    @Test
    public void deviceOnThePhonesWifi() throws Exception {
        Device cam = device("a", "CAM_A", 2, 1);
        service.getDeviceList().addAll(Arrays.asList(device("b", "CAM_B", 2, 2), cam));
        // The phone's SSID "CAM_A" picks the device with that ssid. The address plays no part,
        // since "HOME" with the same address finds none.
        Phone.onWifi("CAM_A", "192.168.1.20");

        assertSame(cam, service.getDeviceOfCurWiFi());
        assertTrue(service.isDeviceNetworkConnected("CAM_A"));
        assertFalse(service.isDeviceNetworkConnected("CAM_B"));

        Phone.onWifi("HOME", "192.168.1.20");
        assertNull(service.getDeviceOfCurWiFi());
    }

    @Test
    public void otherLoginMessageDisconnectsTheDevice() throws Exception {
        Device dev = device("a", "CAM_A", 2, 1);
        dev.status.isConnected = true;
        service.getDeviceList().add(dev);

        // Posting 262145 with a connected device makes the service post 263426 with that device,
        // mark it other-login and no longer connected; await allows 2000 ms in case the answer
        // comes later.
        EventBus.getDefault().post(new CameraEBusMsg<>(262145, dev));

        assertSame(dev, messages.await(263426, 2000).param);
        assertTrue(dev.isOtherLogin());
        assertFalse(dev.isConnected());
    }

    @Test
    public void gpsStatusMarksTheConnectedDeviceAsHavingGps() throws Exception {
        Device dev = device("a", "CAM_A", 2, 1);
        service.getDeviceList().add(dev);
        // The device is in the list and saved, is marked connected with gpsStatus 1, and is set as
        // curConnectedDevice before message 589831 is posted.
        service.saveDeviceByCloud(Arrays.asList(dev));
        dev.status.isConnected = true;
        dev.status.gpsStatus = 1;
        service.curConnectedDevice = dev;

        EventBus.getDefault().post(new CameraEBusMsg<>(589831, 1));
        // The change may be made off this thread, so the test polls up to 50 × 20 ms, about one
        // second, for partType to become 1.
        for (int i = 0; i < 50 && dev.partType != 1; i++) {
            Thread.sleep(20);
        }

        assertEquals(1, dev.partType);
        DalterexSDK.initDelay();
        // Read again after initDelay, the list entry also carries partType 1.
        assertEquals(1, service.getDeviceList().get(0).partType);
    }

    @Test
    public void deleteStickDeviceOfOneLeavesNoStick() {
        Device a = device("a", "CAM_A", 2, 1);
        a.weight = 1;
        service.getDeviceList().add(a);

        // Deleting the only device, the stick one with weight 1, leaves nothing to take over, so
        // getStickDevice returns null.
        service.deviceDelete(a);

        assertTrue(service.getDeviceList().isEmpty());
        assertNull(service.getStickDevice());
        assertNotNull(messages.received);
    }
}
