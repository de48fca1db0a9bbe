/*
 * Keeps parsed album state in two public collections: each folder answer replaces the list, while
 * file info answers add to the map until clearFiles.
 */
package parser;

import com.dalterex.app.core.modules.camera.model.Device;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a dashcam's album answers: its folders and the info of its files.
 */
public class AlbumCommands {

    public final List<String> folders = new ArrayList<>();
    /** File path to its info. */
    public final Map<String, String> files = new LinkedHashMap<>();

    /** "folders" is a comma list. */
    public void parseFolderList(Device device, Map<String, String> parms) {
        // Clearing first makes each answer replace the list; an absent or empty value leaves it
        // empty.
        folders.clear();
        String list = parms.get("folders");
        if (list != null && !list.isEmpty()) {
            for (String folder : list.split(",")) {
                folders.add(folder.trim());
            }
        }
    }

    public void parseFileInfo(Device device, Map<String, String> parms) {
        String path = parms.get("path");
        if (path != null) {
            // LinkedHashMap keeps first-seen order, so a repeated path updates its info without
            // moving; missing info is stored as an empty string.
            files.put(path, parms.getOrDefault("info", ""));
        }
    }

    public void clearFiles(Device device) {
        files.clear();
    }
}
