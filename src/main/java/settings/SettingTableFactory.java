/*
 * menuFor picks the command menu by device type and binds the device to it. create publishes the
 * table globally first, then turns each keyed command into a ConfigItem, lets the menu fill in the
 * tire pressure values, and keeps only the items that end up with values.
 */
package settings;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import java.util.Map;

import app.camera.menu.AlbumMenuOptions;
import app.camera.menu.CameraMenuOptions;
import command.BaseCommandMenu;
import command.CommandEntry;
import device.ConfigItem;
import device.SettingTable;

/**
 * Builds a device's settings table from its command menu: one item for each menu entry that
 * has values. Camera menu devices are type 3, album devices type 5; other devices have no menu
 * and get an empty table. The tire pressure items have the ids 252 to 257; the others the
 * ordinal of their AbsApi.
 */
public class SettingTableFactory {

    public static final int TYPE_CAMERA_MENU = 3;
    public static final int TYPE_ALBUM_MENU = 5;
    private static final String[] TPMS_ITEMS = {"Camera.Menu.PressureUnit", "Camera.Menu.HighPressureValue",
            "Camera.Menu.LowPressureValue", "Camera.Menu.TemperatureUnit", "Camera.Menu.HighTemperatureValue",
            "Camera.Menu.TireInterchange"};

    private static final SettingTableFactory INSTANCE = new SettingTableFactory();

    public static SettingTableFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null for device types other than 3 and 5, so callers have to handle that.
     */
    public BaseCommandMenu menuFor(Device device) {
        BaseCommandMenu menu = null;
        if (device.devType == TYPE_CAMERA_MENU) {
            menu = new CameraMenuOptions();
        } else if (device.devType == TYPE_ALBUM_MENU) {
            menu = new AlbumMenuOptions();
        }
        if (menu != null) {
            menu.device = device;
        }
        return menu;
    }

    /**
     * The device's table, which also becomes DalterexSDK.settingTable (items read the table
     * while it is built).
     */
    public SettingTable create(Device device) {
        BaseCommandMenu menu = menuFor(device);
        SettingTable table = new SettingTable(menu);
        // Published before filling, so the global points to this table even when there is no menu
        // and the table stays empty.
        DalterexSDK.settingTable = table;
        if (menu == null) {
            return table;
        }
        for (Map.Entry<String, CommandEntry> entry : menu.getCommands().entrySet()) {
            CommandEntry cmd = entry.getValue();
            // A null key skips the entry before any ConfigItem is built or the menu is asked.
            if (cmd.key == null) {
                continue;
            }
            ConfigItem item = new ConfigItem(entry.getKey(), 0, 0, cmd.key, null, cmd.values, cmd.displayItems);
            menu.fillPressureValues(item);
            if (item.values != null) {
                // put replaces on a repeated id, so the last command that maps to an id wins.
                table.itemMap.put(idOf(entry.getKey()), item);
            }
        }
        return table;
    }

    private static int idOf(String key) {
        for (int i = 0; i < TPMS_ITEMS.length; i++) {
            if (TPMS_ITEMS[i].equals(key)) {
                // The position in TPMS_ITEMS plus 252, e.g. Camera.Menu.TemperatureUnit at index 3
                // gets 255.
                return 252 + i;
            }
        }
        // Enum.valueOf throws IllegalArgumentException when the key is not the name of an AbsApi
        // constant, and that aborts create.
        return AbsApi.valueOf(key).ordinal();
    }
}
