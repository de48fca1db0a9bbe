/*
 * Turns media requests into command arguments and applies successful replies to the target device:
 * work mode through MediaCommands and the camera count directly.
 */
package app.camera.response;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.AbstractTranMsg;
import com.dalterex.libs.transport.model.StringTranMsg;
import com.dalterex.libs.transport.model.TranRequest;

import java.util.Map;

import parser.MediaCommands;

public class MediaHandler extends AbstractCommandHandler {

    public MediaCommands mediaCommands;

    public MediaHandler(){
        mediaCommands = new MediaCommands();
    }

    @Override
    public String buildArgument(AbsApi api, TranRequest request) {
        switch (api){
            case Media_Work_SetWorkMode:
                int workmode = (Integer)request.param;
                // Mode 0 maps to PHOTO, and both 1 and 2 map to NORM_REC. Any other mode breaks
                // out and gets the empty string below.
                switch (workmode){
                    case 0:
                        return "PHOTO";
                    case 1:
                    case 2:
                        return "NORM_REC";
                }
                break;
            case Media_Video_SetRecordStatus:
                // A param of 1 starts recording; any other value stops it.
                return (Integer)request.param == 1 ? "start":"stop";
            case Media_Play_GetCameraChannel:
            case Media_Play_SwitchCamera:
                // These two pass the caller's string param through unchanged.
                return (String)request.param;
        }
        return "";
    }

    @Override
    public void handleResponse(AbsApi api, AbstractTranMsg abstractTranMsg) {
        // A reply with a nonzero result, another message type or no params changes nothing.
        if (abstractTranMsg instanceof StringTranMsg && abstractTranMsg.result == 0) {
            StringTranMsg stringTranMsg = (StringTranMsg) abstractTranMsg;
            Map<String, String> parms = stringTranMsg.params;
            if (parms == null) {
                return;
            }

            Device device = (Device) abstractTranMsg.target;
            switch (api) {
                case Media_Work_GetWorkModeState: {
                    mediaCommands.parseWorkMode(device, parms);

                    break;
                }
                case Media_Play_GetCameraNum: {
                    // For camnum 3 the options become "0", "1" and "2". A count of zero or less
                    // leaves the previous options in place.
                    int camCount = Integer.valueOf(parms.get("camnum"));
                    if(camCount > 0){
                        device.params.camNumOptions = new String[camCount];
                        for(int i=0;i<camCount;i++){
                            device.params.camNumOptions[i] = String.valueOf(i);
                        }
                    }

                    break;
                }
            }
        }
    }
}
