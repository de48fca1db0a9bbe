/*
 * Filters live points through one synchronized check and collects the accepted ones in a shared
 * static list that only grows here.
 */
package location;

import java.util.ArrayList;
import java.util.List;

import gps.GpsData;

/**
 * Checks of the live GPS points a connected device reports.
 */
public class GpsUtils {

    /** The points that passed the check while the current device is connected. */
    public static final List<GpsData> liveCheckGpsPointList = new ArrayList<>();

    /**
     * A point is usable when it is valid and fixed and its speed is below 300 km/h; usable
     * points are kept in liveCheckGpsPointList.
     */
    public static synchronized boolean isUsable(GpsData data) {
        // Rejects null, invalid and unfixed points and speeds outside 0 up to under 300; e.g. 60
        // passes, 300 fails.
        if (data == null || !data.isValid() || data.fixStatus != 1 || data.speed < 0 || data.speed >= 300) {
            return false;
        }
        liveCheckGpsPointList.add(data);
        return true;
    }
}
