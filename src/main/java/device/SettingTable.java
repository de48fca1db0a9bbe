/*
 * Holds a device's setting items by integer id, in insertion order, alongside the menu they come
 * from.
 */
package device;

import java.util.LinkedHashMap;
import java.util.Map;

import command.BaseCommandMenu;

/**
 * The settings of the device being connected, by item id, built from its command menu (null for
 * a device without one).
 */
public class SettingTable {

    public final BaseCommandMenu menu;
    public final Map<Integer, ConfigItem> itemMap = new LinkedHashMap<>();

    public SettingTable(BaseCommandMenu menu) {
        this.menu = menu;
    }

    /** Forgets the selections, as when the device disconnects. */
    public void reset() {
        // Items, values and visibility are kept; only each selection goes back to -1.
        for (ConfigItem item : itemMap.values()) {
            item.selectedIndex = -1;
        }
    }
}
