/*
 * Each constant carries a defaultCmd fixed at construction, and group() works out its handler
 * group from the constant's name on every call. A new constant needs only the right name prefix to
 * reach the right handler; a name with no known prefix lands in PARAM. Constants declared with no
 * argument get an empty default text.
 */
package com.dalterex.app.core.custom.api;

/**
 * The commands the app sends to a dashcam. Each is sent as the text its device's command table
 * gives it, else as its default text here (empty where the app has none); the handler of its
 * group builds its argument and reads its answer.
 */
public enum AbsApi {
    Basic_Auth_Logon,
    Basic_Auth_Logout,
    Basic_Device_GetBaseinfo,
    Basic_Device_GetCapability,
    Basic_Device_SetDate,
    Basic_Device_SetLanguage,
    Basic_Device_SetTime,
    Basic_Device_SetTimeFormat,
    Basic_Device_SetCertInfo("setdeviceinfo/?custom=1&cmd=3040&str="),
    Basic_Msg_MailBox,
    Media_Play_GetCameraChannel,
    Media_Play_GetCameraNum,
    Media_Play_SwitchCamera("setdeviceinfo/?custom=1&cmd=3028&par="),
    Media_Snapshot_TakePhotoByLive,
    Media_Video_GetRecordDuration,
    Media_Video_GetRecordStatus,
    Media_Video_Lock,
    Media_Video_SetRecordStatus,
    Media_Work_GetWorkModeState("getdeviceinfo/?custom=1&cmd=3016"),
    Media_Work_SetWorkMode("setdeviceinfo/?custom=1&cmd=3001&par="),
    Config_ALARM_ADAS,
    Config_ANTI_FLICKER,
    Config_All_Capability,
    Config_All_Items_Value,
    Config_BSD_Item,
    Config_BSD_Voice_Mode,
    Config_BSD_Voice_Switch,
    Config_BackCar_Signal_Switch,
    Config_Device_ScreenLight,
    Config_Device_ScreenSaverDuration,
    Config_HUD_Mode,
    Config_Parking_DurationLimit,
    Config_Parking_DurationLimit_1,
    Config_Parking_Guard,
    Config_Parking_Mode,
    Config_Parking_RecFrame,
    Config_Parking_Sensor,
    Config_Parking_TimeLapseSwitch,
    Config_PowerOff_Delay,
    Config_Rear_Mirror,
    Config_Snapshot_ImageSize,
    Config_Snapshot_SensorLevel,
    Config_UNIT_SPEED,
    Config_Video_ALL_MIRROR,
    Config_Video_DisplayMode,
    Config_Video_ENC,
    Config_Video_Exposure,
    Config_Video_FileDuration,
    Config_Video_Horizontal_MIRROR,
    Config_Video_MotionCheck,
    Config_Video_OSD_GPS,
    Config_Video_OSD_Speed,
    Config_Video_RecordResolution,
    Config_Video_Vertical_FLIP,
    Config_Video_Watermark,
    Config_Video_Watermark_Items,
    Config_Video_WideDynamic,
    Config_Voice_Ctrl_Switch,
    Config_Voice_Microphone,
    Config_Voice_SpeakerLevel,
    Config_Voice_StartUp,
    Config_Voice_Tone,
    Config_Voice_Volume,
    Config_Volgate_level,
    Config_Volgate_level_items,
    Manage_Reset_Config,
    /**
     * It has no Wi-Fi prefix, yet group() tests for it by name, so it goes to EVENT rather than
     * PARAM.
     */
    Manage_Sdcard_Format,
    Manage_Wifi_Name,
    /**
     * Its text holds two %s slots that take the name and then the password, in String.format
     * style.
     */
    Manage_Wifi_Name_And_Password("setdeviceinfo/?custom=1&cmd=3034&str=%s&pwd=%s"),
    Manage_Wifi_Password,
    Album_Event_DeleteFile,
    Album_Event_FileList,
    Album_Event_Rear_FileList,
    Album_Park_FileList,
    Album_Park_Rear_FileList,
    Album_Photo_FileList,
    Album_Photo_Rear_FileList,
    Album_Playback_FileDeleteAll,
    Album_Playback_FileFolderListQuery,
    Album_Playback_FileInfoQuery,
    Album_Playback_FileList,
    Album_Playback_FileTotalCount,
    Album_Video_FileList,
    Album_Video_Rear_FileList,
    /**
     * This is the only DEV_ command with a default text; all DEV_ names go to EVENT.
     */
    DEV_GET_BATTERY_STATUS("getdeviceinfo/?custom=1&cmd=3019"),
    DEV_GET_VERSION,
    DEV_QUERY_BLE_info,
    DEV_SDCARD_STATUS_QUERY,
    /**
     * Plate_Num_ and Tire_info_ match no prefix, so these three go to PARAM.
     */
    Plate_Num_Watermark,
    Tire_info_front,
    Tire_info_rear;

    /** The handler groups of the commands. */
    public enum Group {
        DEVICE, MEDIA, PARAM, WIFI, ALBUM, EVENT
    }

    /**
     * Empty, never null, for constants declared without a string.
     */
    public final String defaultCmd;

    AbsApi() {
        this("");
    }

    AbsApi(String defaultCmd) {
        this.defaultCmd = defaultCmd;
    }

    /** The group whose handler takes this command, by its name. */
    public Group group() {
        // Prefixes are tested in this order and the first match wins. For example,
        // Manage_Wifi_Password gives WIFI, while Manage_Reset_Config matches none and falls to
        // PARAM.
        String name = name();
        if (name.startsWith("Basic_")) {
            return Group.DEVICE;
        } else if (name.startsWith("Media_")) {
            return Group.MEDIA;
        } else if (name.startsWith("Manage_Wifi_")) {
            return Group.WIFI;
        } else if (name.startsWith("Album_")) {
            return Group.ALBUM;
        } else if (name.startsWith("DEV_") || this == Manage_Sdcard_Format) {
            return Group.EVENT;
        }
        // Config_ names, and any name with no listed prefix, end here.
        return Group.PARAM;
    }
}
