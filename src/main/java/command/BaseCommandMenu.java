/*
 * Base of the command menus of menu devices. initCommands, which CommandMap.getCommands runs once,
 * first registers the tire-pressure commands into the shared table and then lets the subclass add
 * its video configs. Subclasses override registerCommands to add entries, and calling super keeps
 * the TPMS ones. They override fillItemOptions and fillPressureValues to rebuild dependent items;
 * here those two do nothing. The device is read only by supportsGps.
 */
package command;

import com.dalterex.app.core.modules.camera.model.Device;

import device.CommandMap;
import device.ConfigItem;

/**
 * The command menu of a menu device ("set&property=" firmware): its command table, from which
 * its settings table is built. Every such device has the tire pressure (TPMS) items registered
 * here; a menu adds its own after them.
 */
public abstract class BaseCommandMenu extends CommandMap {

    /**
     * Null until a caller assigns it; until then supportsGps reports false.
     */
    public Device device;

    @Override
    public void initCommands() {
        // Registration runs before bindVideoConfigs, so the video configs a subclass adds come
        // after the registered commands in the ordered table.
        registerCommands();
        bindVideoConfigs();
    }

    public void registerCommands() {
        // The keys also serve as report keys. PressureUnit shows the device values BAR and PSI as
        // Bar and Psi, TemperatureUnit and TireInterchange show their values as they are, and the
        // three threshold entries carry no value list.
        commands.put("Camera.Menu.PressureUnit", new CommandEntry("set&property=PressureUnit&value=",
                "Camera.Menu.PressureUnit", new String[]{"BAR", "PSI"}, new String[]{"Bar", "Psi"}));
        commands.put("Camera.Menu.HighPressureValue", new CommandEntry("set&property=HighPressure&value=",
                "Camera.Menu.HighPressureValue"));
        commands.put("Camera.Menu.LowPressureValue", new CommandEntry("set&property=LowPressure&value=",
                "Camera.Menu.LowPressureValue"));
        commands.put("Camera.Menu.TemperatureUnit", new CommandEntry("set&property=TemperatureUnit&value=",
                "Camera.Menu.TemperatureUnit", new String[]{"C", "F"}));
        commands.put("Camera.Menu.HighTemperatureValue", new CommandEntry("set&property=HighTemperature&value=",
                "Camera.Menu.HighTemperatureValue"));
        commands.put("Camera.Menu.TireInterchange", new CommandEntry("set&property=TireInterchange&value=",
                "Camera.Menu.TireInterchange", new String[]{"OFF", "ON"}));
    }

    /** Adds the video configs that the device supports. */
    public void bindVideoConfigs() {
    }

    /** Follows a changed selection of item, rebuilding the items that depend on it. */
    public void fillItemOptions(ConfigItem item) {
    }

    /** Builds the values of an item whose values depend on another item. */
    public void fillPressureValues(ConfigItem item) {
    }

    public boolean supportsGps() {
        // Only a capacity.gps of exactly 1 counts; a null device or any other value gives false.
        return device != null && device.capacity.gps == 1;
    }
}
