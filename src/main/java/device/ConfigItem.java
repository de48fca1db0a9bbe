/*
 * Describes one setting with its option arrays and selection. The resource-id constructor reuses
 * the text constructor, with the key as the name, and then sets the ids.
 */
package device;

/**
 * One setting of a settings table: its values, the texts shown for them and the selected one
 * (-1 none). type 0 picks one of the values, type 1 is an on/off switch. The name is shown from
 * nameResId, or as it is when that is -1.
 */
public class ConfigItem {
    public String key;
    public int groupId;
    public int type;
    public String name;
    public int nameResId = -1;
    public String desc;
    public int descResId = -1;
    public String[] values;
    public String[] displayItems;
    /**
     * Index into values and displayItems; -1 means nothing is selected, the value
     * SettingTable.reset restores.
     */
    public int selectedIndex = -1;
    public boolean visible = true;

    public ConfigItem(String key, int groupId, int type, int nameResId, int descResId, String[] values, String[] displayItems) {
        // The key stands in as the name and desc is null. The ids are set after the chained call,
        // which leaves both at -1.
        this(key, groupId, type, key, null, values, displayItems);
        this.nameResId = nameResId;
        this.descResId = descResId;
    }

    public ConfigItem(String key, int groupId, int type, String name, String desc, String[] values, String[] displayItems) {
        this.key = key;
        this.groupId = groupId;
        this.type = type;
        this.name = name;
        this.desc = desc;
        this.values = values;
        this.displayItems = displayItems;
    }

    public int getType() {
        return type;
    }

    public boolean isVisible() {
        return visible;
    }
}
