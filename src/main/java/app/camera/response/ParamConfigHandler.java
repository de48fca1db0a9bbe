/*
 * Turns the device's stored configuration into the argument sent for each setting, and writes each
 * reply's value back into device.params. Most settings are kept as an index into a matching
 * options array. buildArgument reads options[index], and handleResponse finds the reply's value in
 * that same array with OptionUtils.indexOf, so the arrays must be loaded before either runs. Some
 * settings are ON/OFF or numeric text instead, and a speed-unit reply also updates the app's saved
 * config.
 */
package app.camera.response;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.libs.transport.model.AbstractTranMsg;
import com.dalterex.libs.transport.model.StringTranMsg;
import com.dalterex.libs.transport.model.TranRequest;

import option.OptionUtils;

import utils.StringUtils;

import parser.ParamCommands;

import component.AppComponent;

import java.util.Map;

public class ParamConfigHandler extends AbstractCommandHandler {

    /**
     * Used only for the volume reply, and only for devices the device filter accepts.
     */
    public ParamCommands paramCommands;

    public ParamConfigHandler(){
        paramCommands = new ParamCommands();
    }

    @Override
    public String buildArgument(AbsApi api, TranRequest request) {
        // request.target must be the Device. Almost every argument comes from its stored params
        // rather than from request.param.
        Device device = (Device)request.target;
        switch (api){
            case Config_ALARM_ADAS:
                // Only 1 counts as on; any other adasSwitch value is sent as OFF.
                return device.params.adasSwitch == 1 ? "ON" : "OFF";
            case Config_Video_ENC:
                // Lookups like this one assume the stored index lies inside its options array. For
                // example, videoEncode 1 sends the second entry of videoEncodeOptions.
                return device.params.videoEncodeOptions[device.params.videoEncode];
            case Config_Video_WideDynamic:
                return device.params.wdrSwitchOptions[device.params.wdrSwitch];
            case Config_Snapshot_SensorLevel:
                return device.params.gSensorOptions[device.params.gSensor];
            case Config_Video_RecordResolution:
                // Resolution is sent by the stored entry's name, not by an index.
                return device.params.videoGraphicQC.name;
            case Config_Video_FileDuration:
                return device.params.recordFileDurationOptions[device.params.recordFileDuration];
            case Config_Video_Watermark:
                // The switch is sent as its integer in text, so 1 goes out as "1". Tone, startup
                // voice, microphone and voice control below work the same way.
                return String.valueOf(device.params.videoOsd);
            case Config_Video_Watermark_Items:
                return device.params.videoOsdItemOptions[device.params.videoOsdItem];
            case Config_ANTI_FLICKER:
                return device.params.antiFlickerOptions[device.params.antiFlicker];
            case Config_Voice_Tone:
                return String.valueOf(device.params.toneSwitch);
            case Config_Voice_StartUp:
                return String.valueOf(device.params.startupVoiceSwitch);
            case Config_Parking_DurationLimit:
            case Config_Parking_DurationLimit_1: {
                // A label is sent only when labels exist, the index falls inside them and they did
                // not come from the app XML. Otherwise the number itself is sent, so duration 2
                // with only two labels sends "2".
                if(device.params.timelapseRecDurationLabels != null && device.params.timelapseRecDurationLabels.length > 0
                        && device.params.timelapseRecDurationLabels.length > device.params.timelapseRecDuration && !device.params.timelapseRecDurationLabelsFromAppXml){
                    return device.params.timelapseRecDurationLabels[device.params.timelapseRecDuration];
                }
                return String.valueOf(device.params.timelapseRecDuration);
            }
            case Config_Parking_TimeLapseSwitch: {
                // Devices whose sp matches this value, ignoring case, get ON/OFF and all others
                // get the mode number. The reply is read back the same way.
                if("JUNTAIDA".equalsIgnoreCase(device.sp)){
                    return device.params.timelapseRecMode == 1 ? "ON":"OFF";
                }else{
                    return String.valueOf(device.params.timelapseRecMode);
                }
            }
            case Config_Parking_Sensor:
                return device.params.parkingSensorOptions[device.params.parkingSensor];
            case Config_Device_ScreenLight:
                return device.params.screenLightOptions[device.params.screenLight];
            case Config_Parking_Mode:
                return device.params.parkModeOptions[device.params.parkMode];
            case Config_Parking_RecFrame:
                return device.params.timelapseRecFrameRateOptions[device.params.timelapseRecFrameRate];
            case Config_Rear_Mirror:
                return device.params.rearMirror == 1 ? "ON" : "OFF";
            case Config_Voice_Microphone:
                return String.valueOf(device.params.voiceMicrophone);
            case Config_Snapshot_ImageSize:
                return device.params.captureResolutionOptions[device.params.captureResolution];
            case Config_Volgate_level_items:
                return device.params.voltageOptions[device.params.voltageIndex];
            case Config_UNIT_SPEED: {
                return device.params.speedUnitOptions[device.params.speedUnit];
            }
            case Config_Video_Horizontal_MIRROR: {
                return device.params.horizontalMirrorMode == 1 ? "ON" : "OFF";
            }
            case Config_Video_Vertical_FLIP: {
                return device.params.verticalMirrorMode == 1 ? "ON" : "OFF";
            }
            case Config_Voice_Ctrl_Switch: {
                return String.valueOf(device.params.voiceCtrlSwitch);
            }
            case Config_Voice_SpeakerLevel: {
                // Unlike the other settings, speaker level takes its index from request.param, not
                // from the stored voiceSpeaker.
                int level = (Integer) request.param;
                return device.params.voiceSpeakerOptions[level];
            }
        }
        // Apis without a case here, such as volume, get an empty argument.
        return "";
    }

    @Override
    public void handleResponse(AbsApi api, AbstractTranMsg abstractTranMsg) {
        if (abstractTranMsg instanceof StringTranMsg && abstractTranMsg.result == 0) {
            StringTranMsg stringTranMsg = (StringTranMsg) abstractTranMsg;
            Map<String, String> parms = stringTranMsg.params;
            if (parms == null) {
                return;
            }

            // Writes the reply's value field back into device.params. The option-array settings
            // store whatever OptionUtils.indexOf returns for that value.
            Device device = (Device) abstractTranMsg.target;
            switch (api) {
                case Config_Video_Horizontal_MIRROR: {
                    String mode = parms.get("value");
                    // ON gives 1, OFF gives 0, and any other or missing value gives -1, which
                    // buildArgument later sends as OFF. Vertical flip and rear mirror follow the
                    // same rule.
                    device.params.horizontalMirrorMode = "ON".equals(mode) ? 1 : "OFF".equals(mode) ? 0 : -1;
                    break;
                }
                case Config_Video_Vertical_FLIP: {
                    String mode = parms.get("value");
                    device.params.verticalMirrorMode = "ON".equals(mode) ? 1 : "OFF".equals(mode) ? 0 : -1;
                    break;
                }
                case Config_Voice_Ctrl_Switch: {
                    // Integer.parseInt throws NumberFormatException when value is missing or not a
                    // number.
                    device.params.voiceCtrlSwitch = Integer.parseInt(parms.get("value"));
                    break;
                }
                case Config_Voice_Microphone: {
                    device.params.voiceMicrophone = Integer.parseInt(parms.get("value"));
                    break;
                }
                case Config_Snapshot_ImageSize: {
                    // The value is matched against the same captureResolutionOptions array that
                    // buildArgument indexes, which keeps both directions aligned.
                    device.params.captureResolution = OptionUtils.indexOf(device.params.captureResolutionOptions, parms.get("value"));
                    break;
                }
                case Config_Voice_Volume: {
                    // Volume is parsed only for devices the app's device filter accepts; for other
                    // devices the reply is ignored.
                    if(AppComponent.getInstance().services.deviceFilter.accepts(device)) {
                        paramCommands.parse(device, parms);
                    }

                    break;
                }
                case Config_Voice_SpeakerLevel: {
                    // The reply's level becomes an index into the same voiceSpeakerOptions that
                    // buildArgument reads with request.param.
                    device.params.voiceSpeaker = OptionUtils.indexOf(device.params.voiceSpeakerOptions, parms.get("value"));

                    break;
                }

                case Config_Video_WideDynamic: {
                    // Any value other than ON, including a missing one, sets the switch to 0,
                    // unlike the -1 used for the mirrors.
                    device.params.wdrSwitch = "ON".equals(parms.get("value")) ? 1 : 0;

                    break;
                }

                case Config_Parking_TimeLapseSwitch: {
                    if("JUNTAIDA".equalsIgnoreCase(device.sp)){
                        device.params.timelapseRecMode = "ON".equals(parms.get("value")) ? 1 : 0;
                    }else{
                        device.params.timelapseRecMode = Integer.parseInt(parms.get("value"));
                    }
                    break;
                }
                case Config_Video_ENC: {
                    device.params.videoEncode = OptionUtils.indexOf(device.params.videoEncodeOptions, parms.get("value"));

                    break;
                }
                case Config_ANTI_FLICKER: {
                    device.params.antiFlicker = OptionUtils.indexOf(device.params.antiFlickerOptions, parms.get("value"));
                    break;
                }
                case Config_Video_Watermark: {
                    device.params.videoOsd = Integer.parseInt(parms.get("value"));

                    break;
                }
                case Config_Video_Watermark_Items: {
                    device.params.videoOsdItem = OptionUtils.indexOf(device.params.videoOsdItemOptions, parms.get("value"));

                    break;
                }
                case Config_Snapshot_SensorLevel: {
                    device.params.gSensor = OptionUtils.indexOf(device.params.gSensorOptions,parms.get("value"));
                    break;
                }

                case Config_Video_RecordResolution: {
                    // A new info object replaces the stored one and keeps the reply's name even
                    // when no option matches. Its index is set only from the first option with an
                    // equal name; otherwise it keeps RecordResolutionInfo's default.
                    DeviceParamInfo.RecordResolutionInfo info = new DeviceParamInfo.RecordResolutionInfo();
                    info.name = parms.get("value");
                    device.params.videoGraphicQC = info;

                    // videoGraphicQCOptions must be non-null here. Names are compared with equals,
                    // so case must match exactly.
                    for(int i=0;i<device.params.videoGraphicQCOptions.size();i++){
                        if(device.params.videoGraphicQCOptions.get(i).name.equals(info.name)){
                            device.params.videoGraphicQC.index = i;
                            break;
                        }
                    }

                    break;
                }

                case Config_Video_FileDuration: {
                    device.params.recordFileDuration = OptionUtils.indexOf(device.params.recordFileDurationOptions, parms.get("value"));

                    break;
                }

                case Config_Voice_Tone: {
                    // Only the exact string "1" turns tone on; anything else stores 0, and startup
                    // voice below does the same.
                    device.params.toneSwitch = "1".equals(parms.get("value")) ? 1 : 0;

                    break;
                }

                case Config_Voice_StartUp: {
                    device.params.startupVoiceSwitch = "1".equals(parms.get("value")) ? 1 : 0;

                    break;
                }

                case Config_Parking_DurationLimit:
                case Config_Parking_DurationLimit_1: {
                    String durationStr = parms.get("value");
                    // A numeric reply is stored as the duration itself, so "5" stores 5. A label
                    // is stored as its position in timelapseRecDurationLabels.
                    if(StringUtils.isNumeric(durationStr)){
                        device.params.timelapseRecDuration = Integer.parseInt(durationStr);
                    }else {
                        device.params.timelapseRecDuration = OptionUtils.indexOf(device.params.timelapseRecDurationLabels, durationStr);
                    }
                    break;
                }

                case Config_Parking_Sensor: {
                    device.params.parkingSensor = OptionUtils.indexOf(device.params.parkingSensorOptions, parms.get("value"));

                    break;
                }

                case Config_Device_ScreenLight: {
                    device.params.screenLight = OptionUtils.indexOf(device.params.screenLightOptions, parms.get("value"));

                    break;
                }
                case Config_Parking_Mode: {
                    device.params.parkMode = OptionUtils.indexOf(device.params.parkModeOptions, parms.get("value"));

                    break;
                }
                case Config_Rear_Mirror: {
                    String mode = parms.get("value");
                    device.params.rearMirror = "ON".equals(mode) ? 1 : "OFF".equals(mode) ? 0 : -1;

                    break;
                }
                case Config_Volgate_level_items: {
                    device.params.voltageIndex = OptionUtils.indexOf(device.params.voltageOptions, parms.get("value"));

                    break;
                }

                case Config_ALARM_ADAS: {
                    device.params.adasSwitch = "ON".equals(parms.get("value")) ? 1 : 0;

                    break;
                }
                case Config_UNIT_SPEED: {
                    device.params.speedUnit = OptionUtils.indexOf(device.params.speedUnitOptions, parms.get("value"));
                    // A negative index skips the label lookup and leaves the saved config
                    // unchanged.
                    if (device.params.speedUnit >= 0) {
                        String unit = device.params.speedUnitLabels[device.params.speedUnit];
                        if (!StringUtils.isEmpty(unit)) {
                            // The app config is changed and saved only when the label differs,
                            // ignoring case, so repeated replies with the same unit cause no save.
                            if (!unit.equalsIgnoreCase(DalterexSDK.configMgr.config.getSpeedUnit())) {
                                DalterexSDK.configMgr.config.setSpeedUnit(unit);
                                DalterexSDK.configMgr.configDao.save(DalterexSDK.configMgr.config);
                            }
                        }
                    }

                    break;
                }
                default: {
                    // power supply mode
                    if (api.ordinal() == 132) {
                        device.params.powerSupplyMode = Integer.parseInt(parms.get("value"));
                    }
                    break;
                }
            }
        }

    }
}
