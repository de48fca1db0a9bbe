/*
 * Registers the device command entries for the album menu, which are dashcam album, recording and
 * settings commands keyed by AbsApi names. It also sends three video and voice configs through the
 * device support check. Each entry pairs a command prefix with an optional property key and, for
 * some, a list of allowed values and, for fewer, matching display labels.
 */
package app.camera.menu;

import com.dalterex.app.core.custom.api.AbsApi;

import command.BaseCommandMenu;
import command.CommandEntry;
import support.DeviceSupportChecker;

public class AlbumMenuOptions extends BaseCommandMenu {

    /**
     * Each config is handed, with the shared commands map, to DeviceSupportChecker.checkAndBind,
     * one call per AbsApi key.
     */
    @Override
    public void bindVideoConfigs() {
        DeviceSupportChecker.checkAndBind(commands, AbsApi.Config_Video_ALL_MIRROR);
        DeviceSupportChecker.checkAndBind(commands, AbsApi.Config_Video_DisplayMode);
        DeviceSupportChecker.checkAndBind(commands, AbsApi.Config_Voice_StartUp);
    }

    @Override
    public void registerCommands() {
        // The parent's registration runs first, so its entries exist before the ones below are
        // added.
        super.registerCommands();

        //录像开关
        commands.put(AbsApi.Media_Video_SetRecordStatus.name(),new CommandEntry("set&property=Video&value=", null,new String[]{"recordoff","recordon"}));

        // Front file lists use the dir command and the four rear lists further down use reardir,
        // with the same four properties: Event, Photo, Video and Parking.
        commands.put(AbsApi.Album_Event_FileList.name(),new CommandEntry("dir&property=Event&format=all"));

        commands.put(AbsApi.Album_Photo_FileList.name(),new CommandEntry("dir&property=Photo&format=all"));

        commands.put(AbsApi.Album_Video_FileList.name(),new CommandEntry("dir&property=Video&format=all"));

        commands.put(AbsApi.Album_Park_FileList.name(),new CommandEntry("dir&property=Parking&format=all"));

        commands.put(AbsApi.Album_Event_Rear_FileList.name(),new CommandEntry("reardir&property=Event&format=all"));

        commands.put(AbsApi.Album_Photo_Rear_FileList.name(),new CommandEntry("reardir&property=Photo&format=all"));

        commands.put(AbsApi.Album_Video_Rear_FileList.name(),new CommandEntry("reardir&property=Video&format=all"));

        commands.put(AbsApi.Album_Park_Rear_FileList.name(),new CommandEntry("reardir&property=Parking&format=all"));

        //恢复默认
        commands.put(AbsApi.Manage_Reset_Config.name(),new CommandEntry("set&property=FactoryReset&value=FactoryReset"));

        //提示音
        commands.put(AbsApi.Config_Voice_Tone.name(),new CommandEntry("set&property=SoundIndicator&value=",
                "Camera.Menu.SoundIndicator", new String[]{"OFF","ON"}));

        //麦克风
        commands.put(AbsApi.Config_Voice_Microphone.name(),new CommandEntry("set&property=Camera.Menu.SoundRecord&value=", "Camera.Menu.SoundRecord"));

        //碰撞录像感应
        commands.put(AbsApi.Config_Snapshot_SensorLevel.name(),new CommandEntry("set&property=GSensor&value=", "Camera.Menu.GSensor",
                new String[]{"LEVEL0","LEVEL2","LEVEL4","OFF"}, new String[]{"High","Middle","Low","Off"}));

        // The prefix ends in value=, and the four option values OFF, 5SEC, 10SEC and 30SEC are
        // given with no separate display labels.
        commands.put(AbsApi.Config_PowerOff_Delay.name(),new CommandEntry("set&property=Camera.Menu.PowerOffDelay&value=",
                "Camera.Menu.PowerOffDelay",new String[]{"OFF","5SEC","10SEC","30SEC"}));

        //定时休眠
        commands.put(AbsApi.Config_Device_ScreenSaverDuration.name(),new CommandEntry("set&property=Camera.Menu.LCDPower&value=",
                "Camera.Menu.LCDPower",new String[]{"1MIN","3MIN"}));
    }
}
