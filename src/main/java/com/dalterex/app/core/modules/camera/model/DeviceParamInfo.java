/*
 * Holds the settings read from a connected dashcam, each an options array paired with the chosen
 * index, plus its storage cards and camera count. indexOf maps a device value back to its position
 * in an options array. getCamCount derives how many cameras there are, and UpdateService uses that
 * count to name the firmware models of the extra cameras.
 */
package com.dalterex.app.core.modules.camera.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of a connected device. Each setting is the index of its value in its options
 * (-1 while unknown); switches are 1 on and 0 off.
 */
public class DeviceParamInfo {

    /** A record resolution: its name as the device gives it and its index in the options. */
    public static class RecordResolutionInfo {
        public String name;
        public int index = -1;
    }

    public RecordResolutionInfo videoGraphicQC = new RecordResolutionInfo();
    public List<RecordResolutionInfo> videoGraphicQCOptions = new ArrayList<>();

    public String[] recordFileDurationOptions;
    public int recordFileDuration = -1;
    public String[] videoEncodeOptions;
    public int videoEncode = -1;
    public String[] wdrSwitchOptions;
    public int wdrSwitch = -1;
    public String[] gSensorOptions;
    public int gSensor = -1;
    public String[] videoOsdItemOptions;
    public int videoOsdItem = -1;
    public int videoOsd = -1;
    public String[] antiFlickerOptions;
    public int antiFlicker = -1;
    public String[] parkingSensorOptions;
    public int parkingSensor = -1;
    public String[] screenLightOptions;
    public int screenLight = -1;
    public String[] parkModeOptions;
    public int parkMode = -1;
    public String[] timelapseRecFrameRateOptions;
    public String[] timelapseRecFrameRateLabels;
    public int timelapseRecFrameRate = -1;
    public String[] timelapseRecDurationLabels;
    public boolean timelapseRecDurationLabelsFromAppXml;
    public int timelapseRecDuration = -1;
    public int timelapseRecMode = -1;
    public String[] captureResolutionOptions;
    public int captureResolution = -1;
    public String[] voltageOptions;
    public int voltageIndex = -1;
    public String[] speedUnitOptions;
    public String[] speedUnitLabels;
    public int speedUnit = -1;
    public String[] voiceSpeakerOptions;
    public int voiceSpeaker = -1;
    public int voiceMicrophone = -1;
    public int voiceCtrlSwitch = -1;
    public int toneSwitch = -1;
    public int startupVoiceSwitch = -1;
    public int adasSwitch = -1;
    public int rearMirror = -1;
    public int horizontalMirrorMode = -1;
    public int verticalMirrorMode = -1;
    public int powerSupplyMode = -1;

    public String[] liveModeSnapshotOptions;
    public String[] liveModeRecOptions;
    /** One entry per camera of the device. */
    public String[] camNumOptions;
    /** The camera shown in the preview; 0 is the front one. */
    public int viewCamera = 0;
    /**
     * Starts empty and is never reassigned here, so hasMultiStorage can call size directly.
     */
    public List<DeviceSdCard> storageList = new ArrayList<>();

    /** The index of value among options (each an int in text), or -1. */
    public static int indexOf(String[] options, int value) {
        // Compares the value's decimal text with each trimmed option, so options " 30", "60" and
        // value 60 give 1. A null array, or no match, gives -1.
        if (options != null) {
            for (int i = 0; i < options.length; i++) {
                if (String.valueOf(value).equals(options[i].trim())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getCamCount(Device dev) {
        // With no camNumOptions, or an empty array, the device counts as one camera; three entries
        // give 3. dev is not read.
        return camNumOptions == null || camNumOptions.length == 0 ? 1 : camNumOptions.length;
    }

    public boolean isViewedFront() {
        return viewCamera == 0;
    }

    public boolean hasMultiStorage() {
        // True only with two or more cards; one card or none counts as single storage.
        return storageList.size() > 1;
    }
}
