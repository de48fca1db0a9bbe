/*
 * Fills a command table lazily on the first getCommands call, with subclasses supplying
 * initCommands; entries keep their insertion order.
 */
package device;

import java.util.LinkedHashMap;
import java.util.Map;

import command.CommandEntry;

/**
 * A device's command table, keyed by AbsApi name (or by property for menu items). initCommands
 * fills it the first time it is read.
 */
public abstract class CommandMap {

    protected final Map<String, CommandEntry> commands = new LinkedHashMap<>();
    private boolean initialized;

    public abstract void initCommands();

    /** Entries that a device type adds over the local table. */
    public void initRemoteCommands() {
    }

    public synchronized Map<String, CommandEntry> getCommands() {
        // The flag is set before initCommands runs, so initCommands runs at most once per map even
        // if it throws. synchronized stops two first callers from both running it.
        if (!initialized) {
            initialized = true;
            initCommands();
        }
        return commands;
    }
}
