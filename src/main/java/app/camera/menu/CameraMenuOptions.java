/*
 * Builds the camera settings menu and keeps dependent option lists in step with the unit settings.
 * registerCommands fills the shared commands map, and adds loop length, screen sleep and battery
 * protect entries only for the MT003 model. fillItemOptions runs when a unit item changes and
 * rewrites the value lists of the linked items in DalterexSDK.settingTable. fillPressureValues
 * builds the same lists for a single item from the current unit selection. Both paths must produce
 * identical ranges, so a change to one range has to be copied into the other.
 */
package app.camera.menu;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;

import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import command.BaseCommandMenu;
import command.CommandEntry;
import device.ConfigItem;
import support.DeviceSupportChecker;

public class CameraMenuOptions extends BaseCommandMenu {

    /**配置项对应的选项 */
    @Override
    public void fillItemOptions(ConfigItem item) {
        if("Camera.Menu.TemperatureUnit".equalsIgnoreCase(item.name)) {
            // The linked item is looked up by its fixed key in the shared setting table and
            // changed in place, so every reader of that table sees the new list.
            ConfigItem tempItem = DalterexSDK.settingTable.itemMap.get(256);
            // Both lists have 9 entries, so an index picked in one unit points at the same step in
            // the other. Each F value is C × 1.8 + 32, e.g. 60 → 140 and 100 → 212. With no unit
            // selected (index -1), the 60–100 list is used.
            if(item.selectedIndex != -1 && item.displayItems[item.selectedIndex].equalsIgnoreCase("F")) {
                String[] vtemps = new String[]{"140","149","158","167","176","185","194","203","212"};
                tempItem.displayItems = tempItem.values = vtemps;

            } else {
                String[] vtemps = new String[]{"60","65","70","75","80","85","90","95","100"};
                tempItem.displayItems = tempItem.values = vtemps;
            }
        } else if("Camera.Menu.PressureUnit".equalsIgnoreCase(item.name)) {
            Map<Integer,ConfigItem> settingtable = DalterexSDK.settingTable.itemMap;

            // There are 35 steps, for i from 26 to 60. With factor 1 they run from "2.6" to "6.0".
            // With 14.5 they run from "37.7" to "87.0". The + 0.01 makes half steps round up: i =
            // 27 gives 39.15, which may be held as 39.1499…, and the nudge makes it print "39.2".
            ConfigItem highpressustItem = settingtable.get(253);
            //Psi 单位时按 14.5 倍换算
            float factor = item.selectedIndex == -1 ? 1 : (item.displayItems[item.selectedIndex].equalsIgnoreCase("Psi") ? 14.5f : 1f);
            String[] highpressure = new String[35];
            for(int i = 26;i <= 60;i++) {
                highpressure[i-26] = String.format(Locale.ENGLISH,"%.1f",i * factor / 10f + 0.01);
            }
            highpressustItem.values = highpressure;
            highpressustItem.displayItems = highpressure;

            ConfigItem lowpressustItem = settingtable.get(254);
            factor = item.selectedIndex == -1 ? 1 : (item.displayItems[item.selectedIndex].equalsIgnoreCase("Psi") ? 14.5f : 1f);
            String[] lowpressure = new String[35];
            // There are 35 steps, for i from 9 to 43. With factor 1 they run from "0.9" to "4.3".
            // With 14.5, i = 9 gives 13.05 + 0.01, which prints "13.1", and i = 43 gives "62.4".
            for(int i = 9;i <= 43;i++) {
                lowpressure[i-9] = String.format(Locale.ENGLISH,"%.1f",i * factor / 10f + 0.01);
            }
            lowpressustItem.values = lowpressure;
            lowpressustItem.displayItems = lowpressure;
        } else if("Camera.Menu.TireInterchange".equalsIgnoreCase(item.name)) {
            //轮胎换位后发出通知
            EventBus.getDefault().post(new CameraEBusMsg<>(265735,null));
        }
    }

    /**
     * This method fills the item passed in, not a linked one. It reads the unit from item 252 for
     * both pressure lists and from item 255 for temperature, and uses the same ranges and rounding
     * as fillItemOptions.
     */
    @Override
    public void fillPressureValues(ConfigItem item) {
        if("Camera.Menu.HighPressureValue".equalsIgnoreCase(item.name)) {
            ConfigItem pressureModeItem = DalterexSDK.settingTable.itemMap.get(252);
            float factor = pressureModeItem.selectedIndex == -1 ? 1 : (pressureModeItem.displayItems[pressureModeItem.selectedIndex].equalsIgnoreCase("Psi") ? 14.5f : 1f);

            String[] highpressure = new String[35];
            for(int i = 26;i <= 60;i++) {
                highpressure[i-26] = String.format(Locale.ENGLISH,"%.1f",i * factor / 10f + 0.01);
            }
            item.values = highpressure;
            item.displayItems = highpressure;
        } else if("Camera.Menu.LowPressureValue".equalsIgnoreCase(item.name)) {
            ConfigItem pressureModeItem = DalterexSDK.settingTable.itemMap.get(252);
            float factor = pressureModeItem.selectedIndex == -1 ? 1 : (pressureModeItem.displayItems[pressureModeItem.selectedIndex].equalsIgnoreCase("Psi") ? 14.5f : 1f);
            String[] lowpressure = new String[35];
            for(int i = 9;i <= 43;i++) {
                lowpressure[i-9] = String.format(Locale.ENGLISH,"%.1f",i * factor / 10f + 0.01);
            }
            item.values = lowpressure;
            item.displayItems = lowpressure;
        } else if("Camera.Menu.HighTemperatureValue".equalsIgnoreCase(item.name)) {
            ConfigItem tempModeItem = DalterexSDK.settingTable.itemMap.get(255);

            // An unset unit (index -1) or any unit other than F gives the 60–100 list.
            if(tempModeItem.selectedIndex != -1 && tempModeItem.displayItems[tempModeItem.selectedIndex].equalsIgnoreCase("F")) {
                String[] vtemps = new String[]{"140","149","158","167","176","185","194","203","212"};
                item.displayItems = item.values = vtemps;
            } else {
                String[] vtemps = new String[]{"60","65","70","75","80","85","90","95","100"};
                item.displayItems = item.values = vtemps;
            }
        }
    }

    @Override
    public void bindVideoConfigs() {
        DeviceSupportChecker.checkAndBind(commands, AbsApi.Config_Video_ALL_MIRROR);
        DeviceSupportChecker.checkAndBind(commands, AbsApi.Config_Video_DisplayMode);
        DeviceSupportChecker.checkAndBind(commands, AbsApi.Config_Video_WideDynamic);
    }

    @Override
    public void registerCommands() {
        super.registerCommands();

        // Get entries carry only a query string, or a query string and a property key, with no
        // value lists.
        commands.put(AbsApi.DEV_GET_VERSION.name(),new CommandEntry("get&property=Camera.Menu.FWversion"));

        commands.put(AbsApi.DEV_SDCARD_STATUS_QUERY.name(),new CommandEntry("get&property=Camera.Menu.SD0","Camera.Menu.SD0"));

        commands.put(AbsApi.Config_Voice_StartUp.name(),new CommandEntry("set&property=SoundIndicator&value=","Camera.Menu.SoundIndicator"));

        //时间格式
        commands.put(AbsApi.Basic_Device_SetTimeFormat.name(),new CommandEntry("set&property=TimeFormat&value=",
                "Camera.Menu.TimeFormat",
                new String[]{"T0","T1","T2","T3","T4","T5"},
                new String[]{"f-language","2022-01-19 16:24:02","2022/01/19 PM4:24:02","1/19/2022 4:24:02 PM","19.01.2022 16:24:02","19/01/2022 16:24:02"}));

        //扬声器音量
        commands.put(AbsApi.Config_Voice_SpeakerLevel.name(),new CommandEntry("set&property=Volume&value=",
                "Camera.Menu.Volume",
                new String[]{"OFF","Low","Middle","High"},
                new String[]{"Off","Low","Middle","High"}));

        //碰撞录像灵敏度
        commands.put(AbsApi.Config_Snapshot_SensorLevel.name(),new CommandEntry("set&property=GSensor&value=",
                "Camera.Menu.GSensor",
                new String[]{"OFF","Low","Middle","High"}));

        //速度单位
        commands.put(AbsApi.Config_UNIT_SPEED.name(),new CommandEntry("set&property=SpeedUint&value=",
                "Camera.Menu.SpeedUint",
                new String[]{"km/h","mph"},
                new String[]{"KM/H","MPH"}));

        //帧端录像
        commands.put(AbsApi.Config_Parking_RecFrame.name(),new CommandEntry("set&property=Timelapse&value=",
                "Camera.Menu.Timelapse",
                new String[]{"OFF","1FPS","2FPS","5FPS"},
                new String[]{"OFF","1fps/s","2fps/s","5fps/s"}));

        //延时录像功能
        commands.put(AbsApi.Config_Parking_DurationLimit.name(),new CommandEntry("set&property=TimelapsePowerOff&value=",
                "Camera.Menu.TimelapsePowerOff",
                new String[]{"12H","24H","48H"},
                new String[]{"12HOUR","24HOUR","48HOUR"}));

        //恢复默认
        commands.put(AbsApi.Manage_Reset_Config.name(),new CommandEntry("set&property=FactoryReset&value=FactoryReset"));

        //屏幕亮度
        commands.put(AbsApi.Config_Device_ScreenLight.name(),new CommandEntry("set&property=LCDBrightness&value=",
                "Camera.Menu.LCDBrightness",
                new String[]{"20","30","40","50","60","70","80","90","100"},
                new String[]{"20%","30%","40%","50%","60%","70%","80%","90%","100%"}));

        //电池电压值
        commands.put(AbsApi.Config_Volgate_level.name(),new CommandEntry("get&property=Camera.Battery.Voltage",
                "Camera.Battery.Voltage"));

        commands.put(AbsApi.Tire_info_front.name(),new CommandEntry("get&property=Camera.Front.TPMS","Camera.Front.TPMS"));

        commands.put(AbsApi.Tire_info_rear.name(),new CommandEntry("get&property=Camera.Rear.TPMS","Camera.Rear.TPMS"));

        // Calling equalsIgnoreCase on the literal means a null model simply skips this block.
        if("MT003".equalsIgnoreCase(device.model)) {
            //分段视频
            commands.put(AbsApi.Config_Video_FileDuration.name(),new CommandEntry("set&property=LoopingVideo&value=",
                    "Camera.Menu.LoopingVideo",
                    new String[]{"1MIN","3MIN"}));

            //定时休眠
            commands.put(AbsApi.Config_Device_ScreenSaverDuration.name(),new CommandEntry("set&property=LCDPower&value=",
                    "Camera.Menu.LCDPower",
                    new String[]{"OFF","30SEC","1MIN","3MIN"}));

            // The entry is put into the map before its arrays are set. The map holds this same
            // object, so the values assigned below are visible through it.
            CommandEntry batcmd = new CommandEntry("set&property=BatProtect&value=","Camera.Menu.BatProtect");
            commands.put(AbsApi.Config_Volgate_level_items.name(),batcmd);
            // There are 299 values, for i from 1 to 299, formatted as i / 10: "0.1", "0.2" …
            // "29.9". Values and display labels share one array.
            String[] batvalues = new String[299];
            for (int i = 1; i <= batvalues.length; i++) {
                batvalues[i - 1] = String.format(Locale.ENGLISH,"%.1f", i / 10f);
            }
            batcmd.values = batvalues;
            batcmd.displayItems = batvalues;
        }
    }

    /**
     * This menu reports no GPS support.
     */
    @Override
    public boolean supportsGps() {
        return false;
    }
}
