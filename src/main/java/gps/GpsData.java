/*
 * Parses one space-separated device line into public fields in a constructor that never throws:
 * any parse failure only marks the point invalid, and a point must also be strictly later than the
 * one passed as last.
 */
package gps;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One GPS point as a device reports it, one line of space-separated fields:
 * "2024-05-01 08:30:00 N:22.540000 E:113.950000 60 km/h 90 A 8 x:0 y:0 z:0" - time, latitude,
 * longitude, speed, its unit, azimuth, fix (A fixed, V not fixed, - not given) and satellites
 * (- not given). The accelerations after them are not read.
 */
public class GpsData {

    /**
     * SimpleDateFormat is not thread-safe, so every parse locks this shared instance; times are
     * read in the format's default time zone.
     */
    public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    public long time;
    public double latitude;
    public double longitude;
    public float speed;
    public float azimuth;
    /** 1 fixed, 0 not fixed. */
    public int fixStatus;
    public int satellites;
    private boolean valid;

    /**
     * Reads info; the point is valid when it reads and is later than last (when given). A fix
     * that is not given counts as fixed when the position is not 0,0.
     */
    public GpsData(String info, GpsData last) {
        try {
            String[] f = info.trim().split("\\s+");
            synchronized (FORMAT) {
                time = FORMAT.parse(f[0] + " " + f[1]).getTime();
            }
            latitude = coordinate(f[2], "S");
            longitude = coordinate(f[3], "W");
            speed = Float.parseFloat(f[4]);
            azimuth = Float.parseFloat(f[6]);
            String fix = f.length > 7 ? f[7] : "-";
            fixStatus = "A".equals(fix) || ("-".equals(fix) && (latitude != 0 || longitude != 0)) ? 1 : 0;
            satellites = f.length > 8 && !"-".equals(f[8]) ? Integer.parseInt(f[8]) : 0;
            // Equal times count as invalid, so a repeated line is rejected.
            valid = last == null || time > last.time;
        } catch (ParseException | RuntimeException e) {
            valid = false;
        }
    }

    private static double coordinate(String field, String negative) {
        // "N:22.540000" splits into N and 22.54 and stays positive; the negative letter, S or W,
        // flips the sign; a field without a colon throws, which the constructor catches.
        String[] parts = field.split(":");
        double value = Double.parseDouble(parts[1]);
        return parts[0].equals(negative) ? -value : value;
    }

    public boolean isValid() {
        return valid;
    }
}
