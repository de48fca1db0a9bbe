/*
 * Builds file paths under the app's cache, files and user track folders; the temp and pictures
 * folders are created as needed, but no file is created.
 */
package tools;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.netdev.model.DevTrack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names of the app's files.
 */
public class TrackFormatter {

    /** A new temp file's path in the app's cache. */
    public static String getTempPath() {
        File dir = new File(DalterexSDK.getContext().getCacheDir(), "temp");
        dir.mkdirs();
        // nanoTime in the name makes a clash between repeated calls unlikely.
        return new File(dir, "tmp_" + System.nanoTime() + ".jpg").getPath();
    }

    /** The path of a new screenshot: its time and suffix, under the app's pictures. */
    public static String buildPath(String suffix) {
        File dir = new File(DalterexSDK.getContext().getFilesDir(), "pictures");
        dir.mkdirs();
        // Second resolution: two calls in the same second with the same suffix return the same
        // path; Locale.ENGLISH keeps the digits ASCII.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        return new File(dir, "IMG_" + time + suffix + ".jpg").getPath();
    }

    /** The file an edog track is saved in: EDOG_ and its start time, under the user track path. */
    public static String format(DevTrack track) {
        // startTime is read as epoch milliseconds and formatted in the device's default time zone.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date(track.startTime));
        return new File(StorageMgr.USER_TRACK_PATH, "EDOG_" + time + ".txt").getPath();
    }
}
