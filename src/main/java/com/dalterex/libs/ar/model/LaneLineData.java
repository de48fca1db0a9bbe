/*
 * Holds one frame's lane-line detection and converts it to and from JSON, with the points carried
 * as strings and a valid flag gating their use. fromJson and toJson mirror each other on the keys
 * t, num, points and valid. cloneFrom copies a frame into an object that is reused. clear marks
 * the object stale without erasing its points.
 */
package com.dalterex.libs.ar.model;

import androidx.annotation.Keep;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lane lines the detector found in one frame: two lines, each from its start point to its
 * end point, as x and y pairs in frame pixels.
 */
@Keep
public class LaneLineData {
    public int timeMs;
    private int frameIndex;
    /**
     * Always eight entries; fromJson reads exactly this many, so a shorter JSON array throws,
     * which the catch swallows, leaving the remaining points unset and valid false.
     */
    public float[] points = new float[8];
    private boolean valid = false;
    public long lastValidTime = 0;

    /**
     * Parses in field order and stops at the first missing or mistyped key, as
     * CarInfoData.fromJson does: "valid" is read last, so any earlier failure leaves the object
     * invalid.
     */
    public static LaneLineData fromJson(JSONObject obj) {
        LaneLineData data = new LaneLineData();
        if (obj != null) {
            try {
                data.timeMs = obj.getInt("t");
                data.frameIndex = obj.getInt("num");
                JSONArray array = obj.getJSONArray("points");
                for (int i = 0; i < data.points.length; i++) {
                    // Each point arrives as text and is parsed with Float.valueOf; a non-numeric
                    // string throws NumberFormatException, which the catch swallows.
                    data.points[i] = Float.valueOf(array.getString(i));
                }
                // The cast needs a JSON boolean; a string such as "true" throws
                // ClassCastException, so valid stays false.
                data.valid = (boolean) obj.get("valid");
            } catch (Exception e) {
            }
        }
        return data;
    }

    /** Writes what fromJson reads; lastValidTime is not written. */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("t", timeMs);
            obj.put("num", frameIndex);
            JSONArray array = new JSONArray();
            for (float point : points) {
                // Points go out as strings, so 12.5f becomes "12.5", the form fromJson parses
                // back.
                array.put(String.valueOf(point));
            }
            obj.put("points", array);
            obj.put("valid", valid);
        } catch (Exception e) {
        }
        return obj;
    }

    /** Copies every field except lastValidTime, which the copy keeps. */
    public void cloneFrom(LaneLineData src) {
        this.timeMs = src.timeMs;
        this.frameIndex = src.frameIndex;
        // The array is cloned, so later changes to src.points do not show through this object.
        this.points = src.points.clone();
        this.valid = src.valid;
    }

    /** Only the flag is reset; the points keep the last frame's values. */
    public void clear() {
        this.valid = false;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public void setTimeMs(int timeMs) {
        this.timeMs = timeMs;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
