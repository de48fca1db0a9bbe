/*
 * parse routes each entry of one answer by its key suffix: option lists go to parseOptions, speed
 * unit labels go straight into params, and plain keys go to parseValue. Most values are stored as
 * their index in the option list already held in device.params, so the options must arrive before
 * their value. Unknown cmd numbers fall through both switches.
 */
package parser;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import java.util.Map;

import option.OptionUtils;

/**
 * Reads a dashcam's settings answers. Each setting is keyed by its cmd number: "1002=3MIN" is
 * its value, "1002.options=1MIN,3MIN,5MIN" its options and "19020.labels=km/h,mph" the texts
 * of its options.
 */
public class ParamCommands {

    public void parse(Device device, Map<String, String> parms) {
        DeviceParamInfo p = device.params;
        for (Map.Entry<String, String> entry : parms.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // The .options suffix is stripped to get back the cmd number, e.g. "1002.options"
            // becomes "1002", before the comma list is handed on.
            if (key.endsWith(".options")) {
                parseOptions(p, key.substring(0, key.length() - ".options".length()), value.split(","));
            } else if (key.endsWith(".labels")) {
                // Labels are kept only for the speed unit (19020); labels for other cmd numbers
                // are dropped.
                if (key.startsWith("19020")) {
                    p.speedUnitLabels = value.split(",");
                }
            } else {
                parseValue(p, key, value);
            }
        }
    }

    private void parseOptions(DeviceParamInfo p, String key, String[] options) {
        switch (key) {
            case "1001":
                // 1001 keeps records of name and index instead of a string array; clearing makes a
                // new answer replace the list.
                p.videoGraphicQCOptions.clear();
                for (int i = 0; i < options.length; i++) {
                    DeviceParamInfo.RecordResolutionInfo info = new DeviceParamInfo.RecordResolutionInfo();
                    info.name = options[i];
                    info.index = i;
                    p.videoGraphicQCOptions.add(info);
                }
                break;
            case "1002": p.recordFileDurationOptions = options; break;
            case "1003": p.videoEncodeOptions = options; break;
            case "1006": p.gSensorOptions = options; break;
            case "1010": p.voiceSpeakerOptions = options; break;
            case "1012": p.antiFlickerOptions = options; break;
            case "19004": p.timelapseRecFrameRateOptions = options; break;
            case "19005": p.screenLightOptions = options; break;
            case "19012": p.parkModeOptions = options; break;
            case "19014": p.parkingSensorOptions = options; break;
            case "19020": p.speedUnitOptions = options; break;
            default: break;
        }
    }

    private void parseValue(DeviceParamInfo p, String key, String value) {
        switch (key) {
            case "1001":
                // A fresh record holds the raw name. Its index comes from the option record with
                // the same case-sensitive name (the last one if several match), and stays as
                // constructed when none matches.
                p.videoGraphicQC = new DeviceParamInfo.RecordResolutionInfo();
                p.videoGraphicQC.name = value;
                for (DeviceParamInfo.RecordResolutionInfo info : p.videoGraphicQCOptions) {
                    if (info.name.equals(value)) {
                        p.videoGraphicQC.index = info.index;
                    }
                }
                break;
            // Stored as the option index: with options 1MIN,3MIN,5MIN, the value 3MIN gives 1; an
            // unknown value or missing options give -1.
            case "1002": p.recordFileDuration = OptionUtils.indexOf(p.recordFileDurationOptions, value); break;
            case "1003": p.videoEncode = OptionUtils.indexOf(p.videoEncodeOptions, value); break;
            case "1006": p.gSensor = OptionUtils.indexOf(p.gSensorOptions, value); break;
            // The microphone is stored as the number itself; a non-numeric value throws
            // NumberFormatException out of parse.
            case "1009": p.voiceMicrophone = Integer.parseInt(value); break;
            case "1010": p.voiceSpeaker = OptionUtils.indexOf(p.voiceSpeakerOptions, value); break;
            case "1012": p.antiFlicker = OptionUtils.indexOf(p.antiFlickerOptions, value); break;
            // Only the exact, case-sensitive text ON gives 1; anything else, including on, gives
            // 0.
            case "19002": p.adasSwitch = "ON".equals(value) ? 1 : 0; break;
            case "19004": p.timelapseRecFrameRate = OptionUtils.indexOf(p.timelapseRecFrameRateOptions, value); break;
            case "19005": p.screenLight = OptionUtils.indexOf(p.screenLightOptions, value); break;
            case "19012": p.parkMode = OptionUtils.indexOf(p.parkModeOptions, value); break;
            case "19014": p.parkingSensor = OptionUtils.indexOf(p.parkingSensorOptions, value); break;
            case "19020": p.speedUnit = OptionUtils.indexOf(p.speedUnitOptions, value); break;
            default: break;
        }
    }
}
