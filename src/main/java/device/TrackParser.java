/*
 * Reads a text track file line by line, keeping the count of valid GPS points and the first and
 * last valid times in a DevTrack.
 */
package device;

import com.dalterex.app.core.modules.netdev.model.DevTrack;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import gps.GpsData;

/**
 * Reads a track file of GPS lines.
 */
public class TrackParser {

    /** The track in the file, or null when it cannot be read or has no valid point. */
    public static DevTrack parse(String path) {
        DevTrack track = new DevTrack();
        track.filePath = path;
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Each line is parsed as its own GpsData; invalid lines are skipped without ending
                // the read.
                GpsData point = new GpsData(line, null);
                if (!point.isValid()) {
                    continue;
                }
                // The post-increment tests the count before adding to it, so only the first valid
                // point sets startTime. endTime follows every valid point, so it ends on the last
                // one.
                if (track.pointCount++ == 0) {
                    track.startTime = point.time;
                }
                track.endTime = point.time;
            }
        } catch (IOException e) {
            // A missing or unreadable file returns null, the same as a file with no valid points.
            return null;
        }
        return track.pointCount > 0 ? track : null;
    }
}
