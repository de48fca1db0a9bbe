package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.StringTranMsg;
import com.dalterex.libs.transport.model.TranRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.camera.response.AlbumPlaybackHandler;
import app.camera.response.DeviceInfoHandler;
import app.camera.response.MediaHandler;
import app.camera.response.ParamConfigHandler;
import app.camera.response.WifiHandler;
import app.commands.CommandRegistry;

@RunWith(RobolectricTestRunner.class)
public class HandlersTest {

    private static StringTranMsg answer(Device device, String text) {
        StringTranMsg msg = new StringTranMsg(device, text);
        msg.result = 0;
        return msg;
    }

    @Test
    public void paramOptionLookups() {
        Device device = new Device();
        device.params.recordFileDurationOptions = new String[]{"1MIN", "3MIN"};
        device.params.recordFileDuration = 1;
        ParamConfigHandler handler = new ParamConfigHandler();

        assertEquals("3MIN", handler.buildArgument(AbsApi.Config_Video_FileDuration, new TranRequest(device, "", null)));
        handler.handleResponse(AbsApi.Config_Video_FileDuration, answer(device, "value=1min"));
        assertEquals(0, device.params.recordFileDuration);
        handler.handleResponse(AbsApi.Config_Video_FileDuration, answer(device, "value=9MIN"));
        assertEquals(-1, device.params.recordFileDuration);

        device.params.timelapseRecDurationLabels = new String[]{"12H", "24H"};
        device.params.timelapseRecDuration = 1;
        assertEquals("24H", handler.buildArgument(AbsApi.Config_Parking_DurationLimit, new TranRequest(device, "", null)));
        handler.handleResponse(AbsApi.Config_Parking_DurationLimit, answer(device, "value=12H"));
        assertEquals(0, device.params.timelapseRecDuration);
        handler.handleResponse(AbsApi.Config_Parking_DurationLimit, answer(device, "value=7"));
        assertEquals(7, device.params.timelapseRecDuration);

        handler.handleResponse(AbsApi.Config_Rear_Mirror, answer(device, "value=ON"));
        assertEquals(1, device.params.rearMirror);

        device.sp = "JUNTAIDA";
        device.params.timelapseRecMode = 1;
        assertEquals("ON", handler.buildArgument(AbsApi.Config_Parking_TimeLapseSwitch, new TranRequest(device, "", null)));
    }

    @Test
    public void mediaWorkModeAndCameraCount() {
        MediaHandler handler = new MediaHandler();
        Device device = new Device();
        assertEquals("PHOTO", handler.buildArgument(AbsApi.Media_Work_SetWorkMode, new TranRequest(device, "", 0)));
        assertEquals("NORM_REC", handler.buildArgument(AbsApi.Media_Work_SetWorkMode, new TranRequest(device, "", 2)));
        assertEquals("", handler.buildArgument(AbsApi.Media_Work_SetWorkMode, new TranRequest(device, "", 5)));
        assertEquals("stop", handler.buildArgument(AbsApi.Media_Video_SetRecordStatus, new TranRequest(device, "", 0)));

        handler.handleResponse(AbsApi.Media_Play_GetCameraNum, answer(device, "camnum=3"));
        assertEquals(3, device.params.camNumOptions.length);
        assertEquals("2", device.params.camNumOptions[2]);
        handler.handleResponse(AbsApi.Media_Play_GetCameraNum, answer(device, "camnum=0"));
        assertEquals(3, device.params.camNumOptions.length);
    }

    @Test
    public void dateLogonAndWifiArguments() throws Exception {
        Device device = new Device();
        device.appIp = "10.0.0.2";
        DeviceInfoHandler info = new DeviceInfoHandler();
        assertEquals("10.0.0.2", info.buildArgument(AbsApi.Basic_Auth_Logon, new TranRequest(device, "", null)));
        assertTrue(info.buildArgument(AbsApi.Basic_Device_SetDate, new TranRequest(device, "", null)).matches("20\\d{12}"));

        WifiHandler wifi = new WifiHandler();
        TranRequest both = new TranRequest(device, "", new JSONObject().put("username", "N").put("password", "P"));
        assertEquals("", wifi.buildArgument(AbsApi.Manage_Wifi_Name_And_Password, both));
        assertEquals("setdeviceinfo/?custom=1&cmd=3034&str=N&pwd=P", both.cmd);
        assertEquals("P", wifi.buildArgument(AbsApi.Manage_Wifi_Password, both));

        device.cmdMap = new CommandRegistry();
        assertEquals("setdeviceinfo/?custom=1&cmd=3003&str=", wifi.getCommandText(AbsApi.Manage_Wifi_Name, device));
    }

    @Test
    public void albumFileListRange() throws Exception {
        AlbumPlaybackHandler handler = new AlbumPlaybackHandler();
        Device device = new Device();
        assertEquals("&-dir=norm&-start=0&-end=10000", handler.buildArgument(AbsApi.Album_Playback_FileList,
                new TranRequest(device, "", new JSONObject().put("folder", "norm"))));
        assertEquals("&-dir=emr&-start=5&-end=20", handler.buildArgument(AbsApi.Album_Playback_FileList,
                new TranRequest(device, "", new JSONObject().put("folder", "emr").put("start", "5").put("end", "20"))));
    }
}
