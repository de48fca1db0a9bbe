/*
 * Builds setting tables for a device type and model through SettingTableFactory and checks the
 * menu items they hold, looked up by AbsApi ordinal or by a raw int key. The camera test sets
 * selectedIndex on one item and then calls menu.fillItemOptions with it, so each fill acts on the
 * index set just before it. The second test covers another camera model, an album menu and a type
 * with no items.
 */
package app.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalterex.app.Messages;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import settings.SettingTableFactory;
import device.ConfigItem;
import device.SettingTable;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Only devType and model are set on the Device, so every table here depends on those two
     * fields alone.
     */
    private static SettingTable table(int devType, String model) {
        Device device = new Device();
        device.devType = devType;
        device.model = model;
        return SettingTableFactory.getInstance().create(device);
    }

    /**
     * Uses the constant's ordinal as the key, the same int keys the raw lookups such as
     * itemMap.get(256) use; a missing key gives null, which the MT100 check relies on.
     */
    private static ConfigItem item(SettingTable table, AbsApi api) {
        return table.itemMap.get(api.ordinal());
    }

    @Test
    public void cameraMenuItemsAndUnitChanges() throws Exception {
        SettingTable table = table(SettingTableFactory.TYPE_CAMERA_MENU, "MT003");

        ConfigItem volume = item(table, AbsApi.Config_Voice_SpeakerLevel);
        assertEquals("Camera.Menu.Volume", volume.name);
        // values and displayItems are parallel arrays, and a stored value may differ from its
        // label, as "OFF" and "Off" do.
        assertArrayEquals(new String[]{"OFF", "Low", "Middle", "High"}, volume.values);
        assertArrayEquals(new String[]{"Off", "Low", "Middle", "High"}, volume.displayItems);
        assertEquals(299, item(table, AbsApi.Config_Volgate_level_items).values.length);
        assertEquals("60", table.itemMap.get(256).values[0]);
        assertEquals("2.6", table.itemMap.get(253).values[0]);

        ConfigItem tempUnit = table.itemMap.get(255);
        // Index 1 and a refill from this item rewrite item 256: its first value goes from 60 to
        // 140, and its ninth label reads 212.
        tempUnit.selectedIndex = 1;
        table.menu.fillItemOptions(tempUnit);
        assertEquals("140", table.itemMap.get(256).values[0]);
        assertEquals("212", table.itemMap.get(256).displayItems[8]);
        // An index of -1 is accepted and restores item 256, so its first value is 60 again.
        tempUnit.selectedIndex = -1;
        table.menu.fillItemOptions(tempUnit);
        assertEquals("60", table.itemMap.get(256).values[0]);

        ConfigItem pressureUnit = table.itemMap.get(252);
        pressureUnit.selectedIndex = 1;
        table.menu.fillItemOptions(pressureUnit);
        assertEquals("37.7", table.itemMap.get(253).values[0]);
        assertEquals("13.1", table.itemMap.get(254).values[0]);

        // Listening starts before the fill, so a message sent during fillItemOptions is caught
        // within the 1000 ms wait.
        Messages messages = Messages.listen();
        table.menu.fillItemOptions(table.itemMap.get(257));
        assertNotNull(messages.await(265735, 1000));
        messages.close();
        assertFalse(table.menu.supportsGps());
    }

    @Test
    public void otherModelsAndAlbumMenus() {
        SettingTable camera = table(SettingTableFactory.TYPE_CAMERA_MENU, "MT100");
        assertEquals(null, item(camera, AbsApi.Config_Volgate_level_items));

        SettingTable album = table(SettingTableFactory.TYPE_ALBUM_MENU, "A1");
        assertArrayEquals(new String[]{"High", "Middle", "Low", "Off"}, item(album, AbsApi.Config_Snapshot_SensorLevel).displayItems);
        assertArrayEquals(new String[]{"1MIN", "3MIN"}, item(album, AbsApi.Config_Device_ScreenSaverDuration).values);
        assertTrue(album.menu.getCommands().containsKey(AbsApi.Album_Video_Rear_FileList.name()));
        // Building a table also stores it in DalterexSDK.settingTable, so the latest one built is
        // the one held there.
        assertTrue(DalterexSDK.settingTable == album);

        assertTrue(table(2, "DVR01").itemMap.isEmpty());
    }
}
