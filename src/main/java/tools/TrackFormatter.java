package tools;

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

    /** The file an edog track is saved in: EDOG_ and its start time, under the user track path. */
    public static String format(DevTrack track) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date(track.startTime));
        return new File(StorageMgr.USER_TRACK_PATH, "EDOG_" + time + ".txt").getPath();
    }
}
