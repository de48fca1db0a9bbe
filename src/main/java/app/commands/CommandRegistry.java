/*
 * Fills the inherited commands table with one CommandEntry per AbsApi constant, keyed by the
 * constant's name, mapping each API to a request path with a query string. Setting entries use
 * setdeviceinfo paths and query entries use getdeviceinfo paths, each carrying a numeric cmd code,
 * and many also pass that code as a second argument. After the fixed table is built, initCommands
 * calls initRemoteCommands, which adds nothing in this class.
 */
package app.commands;

import com.dalterex.app.core.custom.api.AbsApi;

import command.CommandEntry;
import device.CommandMap;

public class CommandRegistry extends CommandMap {

    @Override
    public void initCommands() {
        // The mailbox API maps to an empty path and has no code argument.
        commands.put(AbsApi.Basic_Msg_MailBox.name(), new CommandEntry(""));

        // These paths end with an empty par= parameter, and the second argument repeats the path's
        // cmd number, for example cmd=1001 with "1001".
        commands.put(AbsApi.Config_Video_RecordResolution.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=1001&par=", "1001"));
        commands.put(AbsApi.Config_Video_FileDuration.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=1002&par=", "1002"));
        commands.put(AbsApi.Config_Video_ENC.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=1003&par=", "1003"));
        commands.put(AbsApi.Config_Video_Exposure.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=1004&par=", "1004"));
        commands.put(AbsApi.Config_Parking_Guard.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=1005&par=", "1005"));
        commands.put(AbsApi.Config_Snapshot_SensorLevel.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=1006&par=", "1006"));
        commands.put(AbsApi.Config_Device_ScreenSaverDuration.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=1007&par=", "1007"));
        commands.put(AbsApi.Basic_Device_SetLanguage.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=1008&par=", "1008"));
        commands.put(AbsApi.Config_Voice_Microphone.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=1009&par=", "1009"));
        commands.put(AbsApi.Config_Voice_SpeakerLevel.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=1010&par=", "1010"));
        commands.put(AbsApi.Config_Video_MotionCheck.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=1011&par=", "1011"));
        commands.put(AbsApi.Config_ANTI_FLICKER.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=1012&par=", "1012"));//抗频闪
        commands.put(AbsApi.Config_ALARM_ADAS.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=19002&par=", "19002"));//ADAS报警
        commands.put(AbsApi.Config_Parking_DurationLimit.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=19003&par=", "19003"));//停车录制时长限制
        commands.put(AbsApi.Config_Parking_RecFrame.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=19004&par=", "19004"));//停车录制帧率
        // Query entries end right after the cmd code, with no parameter.
        commands.put(AbsApi.Basic_Device_GetBaseinfo.name(), new CommandEntry("getdeviceinfo/?custom=1&cmd=2001", "2001"));
        commands.put(AbsApi.Media_Video_GetRecordStatus.name(), new CommandEntry("getdeviceinfo/?custom=1&cmd=2005", "2005"));//获取当前录制的状态
        commands.put(AbsApi.Media_Play_GetCameraNum.name(), new CommandEntry("getdeviceinfo/?custom=1&cmd=2006", "2006"));//摄像头数量
        // Record status takes an open par=, while taking a photo (cmd 1101) already fixes par=0 in
        // its path.
        commands.put(AbsApi.Media_Video_SetRecordStatus.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=1100&par=", "1100"));
        commands.put(AbsApi.Media_Snapshot_TakePhotoByLive.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=1101&par=0", "1101"));

        // Delete uses an empty str= parameter instead of par= and passes no code argument.
        commands.put(AbsApi.Album_Event_DeleteFile.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=4003&str="));
        commands.put(AbsApi.Config_Device_ScreenLight.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=19005&par=","19005"));//屏幕亮度

        commands.put(AbsApi.Config_BSD_Item.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=19006&par=", "19006"));//BSD盲区检测
        commands.put(AbsApi.Config_BSD_Voice_Switch.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=19007&par=", "19007"));//BSD语音提醒开关
        commands.put(AbsApi.Config_BSD_Voice_Mode.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=19008&par=", "19008"));//BSD语音提醒方式
        commands.put(AbsApi.Config_HUD_Mode.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=19009&par=", "19009"));//HUD功能
        commands.put(AbsApi.Config_Rear_Mirror.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=19010&par=", "19010"));//电子后视镜
        commands.put(AbsApi.Config_BackCar_Signal_Switch.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=19011&par=", "19011"));//倒车视频信号输出
        commands.put(AbsApi.Config_Parking_Mode.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=19012&par=", "19012"));//停车模式
        // Lock has neither par= nor str=, only the cmd code.
        commands.put(AbsApi.Media_Video_Lock.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=19013", "19013"));//锁定当前视频
        commands.put(AbsApi.Config_Parking_Sensor.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=19014&par=","19014"));//停车监控开关
        commands.put(AbsApi.Config_Video_OSD_Speed.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=19015&par=","19015"));//速度水印
        commands.put(AbsApi.Config_Video_OSD_GPS.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=19016&par=","19016"));//坐标水印
        commands.put(AbsApi.Config_UNIT_SPEED.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=19020&par=","19020"));//车速单位
        commands.put(AbsApi.Plate_Num_Watermark.name(), new CommandEntry("getdeviceinfo/?custom=1&cmd=19024", "19024"));//获取车牌视频水印
        commands.put(AbsApi.DEV_QUERY_BLE_info.name(), new CommandEntry("getdeviceinfo/?custom=1&cmd=19025", "19025"));//请求蓝牙信息
        // Logon and logout share cmd 4900 and differ only in the fixed par value, 1 or 0; neither
        // passes a code argument.
        commands.put(AbsApi.Basic_Auth_Logon.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=4900&par=1"));//登录
        commands.put(AbsApi.Basic_Auth_Logout.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=4900&par=0"));//退出登录
        // Date, time, Wi-Fi name and Wi-Fi password take str= parameters, with codes 3005, 3006,
        // 3003 and 3004.
        commands.put(AbsApi.Basic_Device_SetDate.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=3005&str=","3005"));
        commands.put(AbsApi.Basic_Device_SetTime.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=3006&str=","3006"));
        commands.put(AbsApi.Manage_Wifi_Name.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=3003&str=","3003"));
        commands.put(AbsApi.Manage_Wifi_Password.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=3004&str=","3004"));
        // Format and reset fix par=0 in the path and pass no code argument.
        commands.put(AbsApi.Manage_Sdcard_Format.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=1013&par=0"));//格式化SD卡
        commands.put(AbsApi.Manage_Reset_Config.name(), new CommandEntry("setdeviceinfo/?custom=1&cmd=1014&par=0"));//恢复出厂配置

        // This entry and the query entries below pass only a path.
        commands.put(AbsApi.Album_Event_FileList.name(), new CommandEntry("getdeviceinfo/?custom=1&cmd=3015"));//事件录像文件列表

        commands.put(AbsApi.Config_All_Capability.name(), new CommandEntry("getdeviceinfo/?custom=1&cmd=3031"));//获取设备所有能力


        commands.put(AbsApi.Config_All_Items_Value.name(), new CommandEntry("getdeviceinfo/?custom=1&cmd=2002"));
        commands.put(AbsApi.Media_Video_GetRecordDuration.name(), new CommandEntry("getdeviceinfo/?custom=1&cmd=2003"));//录像时长
        commands.put(AbsApi.DEV_SDCARD_STATUS_QUERY.name(), new CommandEntry("getdeviceinfo/?custom=1&cmd=2004"));//sd卡状态
        commands.put(AbsApi.Basic_Device_GetCapability.name(), new CommandEntry("getdeviceinfo/?custom=1&cmd=9143"));//设备基本能力


        // Runs only after the fixed table is fully in place.
        initRemoteCommands();
    }

    /**
     * Adds no entries in this class.
     */
    @Override
    public void initRemoteCommands() {
    }
}
