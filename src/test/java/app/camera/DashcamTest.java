package app.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalterex.app.Messages;
import com.dalterex.app.Phone;
import com.dalterex.app.R;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.res.Resources;

import standin.DashcamStandIn;

@RunWith(RobolectricTestRunner.class)
public class DashcamTest {

    private DashcamStandIn cam;
    private CameraService service;
    private Messages messages;
    private Device device;

    @Before
    public void setUp() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        cam = new DashcamStandIn(res.getString(R.string.dashcam_host), res.getInteger(R.integer.dashcam_http_port),
                res.getInteger(R.integer.dashcam_mail_port)).start();
        Phone.onWifi(cam.ssid, "127.0.0.1");
        service = DalterexSDK.getModule(CameraService.class);
        messages = Messages.listen();
    }

    @After
    public void tearDown() {
        if (device != null) {
            service.deviceDisconnect(device);
        }
        messages.close();
        cam.stop();
    }

    private Device connect() throws Exception {
        device = service.deviceDiscover(null);
        service.deviceConnect(device);
        assertTrue(device.isConnected());
        return device;
    }

    private boolean requested(String text) {
        synchronized (cam.requests) {
            for (String request : cam.requests) {
                if (request.contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void discoverAndConnect() throws Exception {
        cam.ssid = "CAM_TEST_0001_WITH_A_LONG_NAME";
        Phone.onWifi(cam.ssid, "127.0.0.1");

        Device dev = connect();

        assertEquals("CAM_TEST_0001_WITH_A_L", dev.deviceName);
        assertEquals(1, service.getDeviceList().size());
        assertTrue(dev.id > 0);
        assertTrue(requested("cmd=4900&par=1&str=127.0.0.1"));
        assertEquals("DVR01", dev.model);
        assertEquals("v2.0.1", dev.version);
        assertEquals(1, dev.params.recordFileDuration);
        assertEquals(0, dev.status.sdcardState);
        assertTrue(dev.recordInfo.isStarted);
        assertEquals(2, dev.params.getCamCount(dev));
        assertSame(dev, messages.await(263425, 1000).param);
    }

    @Test
    public void nothingIsFoundWithTheDashcamOff() throws Exception {
        cam.stop();

        assertNull(service.deviceDiscover(null));
        assertTrue(service.getDeviceList().isEmpty());
    }

    @Test
    public void commandsReachTheDashcam() throws Exception {
        Device dev = connect();

        assertTrue(service.cmdSender.setMediaRecordStatus(dev, false).isSuccess());
        assertFalse(cam.recording || dev.recordInfo.isStarted);
        assertTrue(service.takePhoto(dev).isSuccess());
        assertEquals(1, cam.photos);
        assertTrue(service.swithchWorkMode(dev, CameraService.CAMERA_PHOTO_MODE));
        assertEquals("PHOTO", cam.workMode);
        assertEquals(1, service.switchCamera(dev));
        assertEquals(1, cam.camera);

        dev.params.recordFileDuration = 2;
        service.deviceRouter.sender.send(dev, AbsApi.Config_Video_FileDuration, null);
        assertEquals("5MIN", cam.settings.get("1002"));
        service.deviceRouter.sender.send(dev, AbsApi.Config_Voice_SpeakerLevel, 3);
        assertEquals(3, dev.params.voiceSpeaker);
        dev.params.speedUnit = 1;
        service.deviceRouter.sender.send(dev, AbsApi.Config_UNIT_SPEED, null);
        assertEquals("MPH", cam.settings.get("19020"));
        assertEquals("mph", DalterexSDK.configMgr.config.getSpeedUnit());
        assertEquals("mph", DalterexSDK.configMgr.configDao.load().getSpeedUnit());

        service.deviceRouter.sender.send(dev, AbsApi.Basic_Device_SetDate, null);
        assertTrue(cam.date.matches("\\d{14}"));
        JSONObject wifi = new JSONObject().put("username", "Road Cam").put("password", "pa ss&9");
        service.deviceRouter.sender.send(dev, AbsApi.Manage_Wifi_Name_And_Password, wifi);
        assertEquals("Road Cam", cam.wifiName);
        assertEquals("pa ss&9", cam.wifiPwd);

        assertTrue(service.switchLiveModeFromOtherPage(dev, 2));
        assertEquals("NORM_REC", cam.workMode);

        cam.sdcard = 2;
        assertFalse(service.cmdSender.setDeviceSdcardFormat(dev, 1).isSuccess());
        assertEquals(2, cam.sdcard);
        cam.sdcard = 1;
        assertTrue(service.cmdSender.setDeviceSdcardFormat(dev, 1).isSuccess());
        assertTrue(requested("cmd=1013&par=0"));
        assertEquals(0, dev.status.sdcardState);
    }

    @Test
    public void thePreviewOpensAndCloses() throws Exception {
        connect();

        service.initRtspDemuxer(RuntimeEnvironment.getApplication());
        assertTrue(service.openRtspDemuxer());
        assertTrue(service.isPreviewRunning);
        assertTrue(service.closeRtspDemuxer());
        assertFalse(service.isPreviewRunning || service.rtspDemuxer.isStarted());
    }

    @Test
    public void eventsChangeTheDevice() throws Exception {
        Device dev = connect();
        dev.recordInfo.isStarted = false;

        cam.push("STATEMNG_START");
        cam.push("STATEMNG_EMR_BEGIN");
        assertEquals(Boolean.TRUE, messages.await(264450, 2000).param);
        assertTrue(dev.recordInfo.isStarted && dev.recordInfo.isSensorRecOn);

        cam.push("STORAGEMNG_DEV_UNPLUGED");
        assertEquals(2, messages.await(589832, 2000).param);
        assertFalse(dev.recordInfo.isStarted);

        cam.push("GPS_RTDATA", "info=2024-05-01 08:30:00 N:22.540000 E:113.950000 60 km/h 90 A 8 x:0 y:0 z:0");
        assertEquals(1, messages.await(589831, 2000).param);
        assertNotNull(messages.await(265729, 2000));
        assertEquals(1, dev.status.gpsStatus);

        cam.push("GPS_SATELLITE", "info=31,28,40");
        assertEquals("31,28,40", messages.await(265732, 2000).param);
        assertArrayEquals(new String[]{"31", "28", "40"}, dev.status.gpsSignalArray);
    }

    @Test
    public void aDashcamThatStopsAnsweringIsDisconnected() throws Exception {
        Device dev = connect();

        cam.stop();

        assertSame(dev, messages.await(263426, 10000).param);
        assertFalse(dev.isConnected());
        device = null;
    }
}
