/*
 * Describes one device command and, for a setting, its allowed values. The shorter constructors
 * chain down to the four-argument one, filling the missing parts with null and using the values
 * themselves as display texts.
 */
package command;

/**
 * One device command: its text, the key the device reports its value under (a cmd number or a
 * property name), and for a setting its values and the texts shown for them.
 */
public class CommandEntry {
    public String cmd;
    public String key;
    public String[] values;
    public String[] displayItems;

    public CommandEntry(String cmd) {
        this(cmd, null);
    }

    public CommandEntry(String cmd, String key) {
        this(cmd, key, null);
    }

    /** The values are shown as they are. */
    public CommandEntry(String cmd, String key, String[] values) {
        // The same array fills both fields, so a change to an element of one shows in the other.
        this(cmd, key, values, values);
    }

    public CommandEntry(String cmd, String key, String[] values, String[] displayItems) {
        this.cmd = cmd;
        this.key = key;
        this.values = values;
        this.displayItems = displayItems;
    }
}
