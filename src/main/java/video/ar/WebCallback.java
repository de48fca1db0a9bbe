package video.ar;

import com.dalterex.libs.ar.model.CarInfoData;
import com.dalterex.libs.ar.model.LaneLineData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import utils.FileUtils;
import utils.Logger;

/**
 * The files of the AR analysis: where a video's AR info goes, the model files, and the info
 * itself.
 */
public class WebCallback {
    private static final String TAG = "WebCallback";

    /**
     * The AR info file of a video and its temp file, in the "ar_info" folder of rootDir: for
     * "/v/2024_0501_F.MP4", "ar_info/2024_0501_F.json" and "ar_info/2024_0501_F.json.tmp".
     */
    public static String[] getArInfoPaths(String rootDir, String videoPath) {
        String name = FileUtils.fileName(videoPath);
        int dot = name.lastIndexOf('.');
        String info = new File(rootDir, "ar_info/" + (dot > 0 ? name.substring(0, dot) : name) + ".json").getPath();
        return new String[]{info, info + ".tmp"};
    }

    /**
     * Takes the model's files (its network and weight files) out of the model bundle, a zip
     * archive, into cacheDir. Returns false when the bundle or one of the files is missing.
     */
    public static boolean prepareModelFiles(String bundlePath, String cacheDir, String... names) {
        new File(cacheDir).mkdirs();
        try (ZipFile bundle = new ZipFile(bundlePath)) {
            for (String name : names) {
                ZipEntry entry = bundle.getEntry(name);
                if (entry == null) {
                    return false;
                }
                try (InputStream in = bundle.getInputStream(entry);
                     OutputStream out = new FileOutputStream(new File(cacheDir, name))) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "model bundle " + bundlePath, e);
            return false;
        }
    }

    /**
     * Writes the AR info: the frame rate of the results, and for each result its lane lines
     * ("lane") and its cars ("car"). It goes to the temp file first, which is then renamed onto
     * path, so an interrupted write leaves no partial info file.
     */
    public static void saveArInfo(String path, int frameRate, Map<Integer, LaneLineData> lanes,
                                  Map<Integer, List<CarInfoData>> cars) {
        try {
            JSONArray laneArray = new JSONArray();
            for (LaneLineData lane : lanes.values()) {
                laneArray.put(lane.toJson());
            }
            JSONArray carArray = new JSONArray();
            for (List<CarInfoData> frameCars : cars.values()) {
                carArray.put(CarInfoData.toCarJsonArray(frameCars));
            }
            JSONObject info = new JSONObject().put("frameRate", frameRate)
                    .put("lane", laneArray).put("car", carArray);
            File temp = new File(path + ".tmp");
            if (FileUtils.writeText(info.toString(), temp.getPath())) {
                temp.renameTo(new File(path));
            }
        } catch (Exception e) {
            Logger.error(TAG, "save " + path, e);
        }
    }
}
