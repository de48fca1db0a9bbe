/*
 * Keeps a Device's recording, storage and GPS status current from device-pushed events, and posts
 * CameraEBusMsg notices on the default EventBus. onEvent receives a HisiMailMsg with optional JSON
 * data, while handleResponse receives replies to sent commands. Each GPS fix is parsed against the
 * previous usable fix, which this handler keeps between events for every device it serves.
 */
package app.camera.response;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.custom.impl.soc.hilicon.HisiMailMsg;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.libs.transport.model.AbstractTranMsg;
import com.dalterex.libs.transport.model.StringTranMsg;
import com.dalterex.libs.transport.model.TranRequest;

import java.util.Map;

import gps.GpsData;
import parser.DeviceStatusCommands;
import location.GpsUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DeviceEventHandler extends AbstractCommandHandler {

    public DeviceStatusCommands deviceStatusCommands;

    /**
     * Holds the last fix that passed GpsUtils.isUsable and is passed into each new GpsData. It is
     * null until the first usable fix and is replaced only by another usable one.
     */
    public GpsData lastGpsData = null;

    public DeviceEventHandler(){
        deviceStatusCommands = new DeviceStatusCommands();
    }

    @Override
    public String buildArgument(AbsApi api, TranRequest request) {
        // No api needs an argument here, so every request gets an empty string.
        switch (api){

        }
        return "";
    }

    @Override
    public void onEvent(Device device, Object msg, Object data) {
        // msg must be a HisiMailMsg; any other type fails the cast.
        HisiMailMsg mailMsg = (HisiMailMsg)msg;
        switch (mailMsg){
            case STATEMNG_START: {
                // 判断是否在主动操作中
                if(!device.recordInfo.isOperating){
                    device.recordInfo.started();
                }
                break;
            }
            case STATEMNG_STOP: {
                // 判断是否在主动操作中
                if(!device.recordInfo.isOperating){
                    device.recordInfo.stoped();
                }
                break;
            }
            case STATEMNG_EMR_BEGIN: {

                // An emergency begin starts recording only when recording is not already started
                // and no user operation is under way. The sensor flag and the notice are set
                // either way.
                if( !device.recordInfo.isStarted && !device.recordInfo.isOperating ){
                    device.recordInfo.started();
                }
                device.recordInfo.isSensorRecOn = true;
                EventBus.getDefault().post(new CameraEBusMsg<>(264450, Boolean.TRUE));
                break;
            }
            case STATEMNG_EMR_END: {
                device.recordInfo.isSensorRecOn = false;
                EventBus.getDefault().post(new CameraEBusMsg<>(264450, Boolean.FALSE));
                break;
            }
            case STORAGEMNG_MOUNTED:
            case STORAGEMNG_SD_AVAILABLE:
                // If CameraService is not registered, nothing happens. Otherwise presence and
                // record status are queried again and the sdcardState held at this moment is
                // posted.
                CameraService cameraService = DalterexSDK.getModule(CameraService.class);
                if (cameraService != null) {
                    cameraService.cmdSender.sdcardPresentQuery(device);
                    cameraService.cmdSender.getMediaRecordStatus(device);
                    EventBus.getDefault().post(new CameraEBusMsg<>(589832, device.status.sdcardState));
                }
                break;
            case STORAGEMNG_DEV_UNPLUGED:
                // Unplugging sets sdcardState to 2 and marks recording stopped even during a user
                // operation, unlike STATEMNG_STOP.
                device.status.sdcardState = 2;
                device.recordInfo.stoped();
                EventBus.getDefault().post(new CameraEBusMsg<>(589832, device.status.sdcardState));
                break;

            case GPS_RTDATA: {
                JSONObject params = (JSONObject) data;
                String gps = params.optString("info");

                GpsData gpsdata = new GpsData(gps,lastGpsData);

                // Invalid fixes are dropped without touching any status.
                if(gpsdata.isValid()){

                    // A gpsStatus of -99 means no status has been seen yet. The first valid fix is
                    // posted under one id and sets gpsStatus to fixStatus, so the next check does
                    // not post a second time.
                    if(device.status.gpsStatus == -99){
                        device.status.gpsStatus = gpsdata.fixStatus;
                        EventBus.getDefault().post(new CameraEBusMsg<>(589831, device.status.gpsStatus));
                    }
                    if(device.status.gpsStatus != gpsdata.fixStatus){
                        device.status.gpsStatus = gpsdata.fixStatus;
                        EventBus.getDefault().post(new CameraEBusMsg<>(265731, gpsdata));
                    }

                    // Only usable fixes are posted and become the reference for the next parse.
                    if (GpsUtils.isUsable(gpsdata)) {
                        lastGpsData = gpsdata;
                        EventBus.getDefault().post(new CameraEBusMsg<>(265729, gpsdata));
                    }
                }
                break;
            }
            case GPS_SATELLITE:{
                JSONObject params = (JSONObject) data;
                String gpsSignal = params.optString("info");

                // An empty info string splits into a one-element array holding an empty string.
                device.status.gpsSignalArray = gpsSignal.split(",");
                EventBus.getDefault().post(new CameraEBusMsg<>(265732, gpsSignal));
                break;
            }

        }
    }

    @Override
    public void handleResponse(AbsApi api, AbstractTranMsg abstractTranMsg) {
        if (abstractTranMsg instanceof StringTranMsg && abstractTranMsg.result == 0) {
            StringTranMsg stringTranMsg = (StringTranMsg) abstractTranMsg;
            Map<String, String> parms = stringTranMsg.params;
            if (parms == null) {
                return;
            }
            Device device = (Device) abstractTranMsg.target;
            switch (api) {
                case DEV_GET_BATTERY_STATUS: {
                    // Only workmode is read from this reply, stored as the raw string.
                    device.status.workMode = stringTranMsg.params.get("workmode");

                    break;
                }
                case DEV_SDCARD_STATUS_QUERY: {
                    deviceStatusCommands.parseSdcardStatus(device, parms);

                    break;
                }
            }
        }
    }
}
