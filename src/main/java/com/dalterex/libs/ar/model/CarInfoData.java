/*
 * Holds one detected object: box corners, distance, speeds, collision times, probe, type and
 * subType, plus a valid flag. The object is mutable and is meant to be reused: clear drops only
 * the valid flag, and cloneFrom copies one entry over another. It converts to and from JSON with
 * short keys, storing floats as strings. Only timeMs, frameIndex, the four corners, distance,
 * probe, type, subType and valid are written or read, so pressState, status, the speeds and the
 * collision times come back as 0 after a JSON round trip.
 */
package com.dalterex.libs.ar.model;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class CarInfoData implements Cloneable{
    public static final int DET_CAR_TYPE=0;
    public static final int DET_OTHER_TYPE=1;
    public int timeMs;
    private int frameIndex;
    private int pressState;
    private int status;
    private float leftTopX;
    private float leftTopY;
    private float rightBottomX;
    private float rightBottomY;
    private float relativeSpeed;
    private float absoluteSpeed;
    private float distanceM;
    private float relativeCollisionTime;
    private float absoluteCollisionTime;
    private float probe;
    private int type, subType;
    /**
     * False until something sets it. clear returns it to false, and fromJson leaves it false
     * whenever parsing stops before the "valid" key is read.
     */
    private boolean valid = false;
    /**
     * Ignored by cloneFrom, toJson, fromJson, clear and toString, so whoever stamps it also owns
     * it.
     */
    public long lastValidTime = 0;

    /**
     * Fields are filled in key order, and any missing key, unparsable number or wrong type ends
     * parsing silently. Example: if "distance" is absent, the four corners are set, but distance,
     * probe, type, subType and valid keep their defaults. A null object gives an all-default
     * instance, never null.
     */
    public static CarInfoData fromJson(JSONObject obj) {
        CarInfoData info = new CarInfoData();
        if (obj != null) {
            try {
                info.timeMs = obj.getInt("t");
                info.frameIndex = obj.getInt("num");
                // Float.valueOf parses the string form that toJson writes, so "12.5" becomes
                // 12.5f.
                info.leftTopX = Float.valueOf(obj.getString("LTX"));
                info.leftTopY = Float.valueOf(obj.getString("LTY"));
                info.rightBottomX = Float.valueOf(obj.getString("RBX"));
                info.rightBottomY = Float.valueOf(obj.getString("RBY"));
                info.distanceM = Float.valueOf(obj.getString("distance"));
                info.probe = Float.valueOf(obj.getString("probe"));
                info.type = obj.getInt("type");
                info.subType = obj.getInt("subType");
                // If "valid" holds something other than a Boolean, the cast throws, the catch
                // swallows it, and valid stays false.
                info.valid = (boolean)obj.get("valid");
            } catch (Exception e) {
            }
        }
        return info;
    }

    /**
     * Keeps the list order, one object per entry. A null list throws NullPointerException from the
     * loop.
     */
    public static JSONArray toCarJsonArray(List<CarInfoData> carList) {
        JSONArray array = new JSONArray();
        for (CarInfoData info : carList) {
            array.put(info.toJson());
        }
        return array;
    }

    /**
     * Copies every field except lastValidTime, so the target keeps its own timestamp. A null src
     * throws NullPointerException.
     */
    public void cloneFrom(CarInfoData src) {
        this.timeMs = src.timeMs;
        this.frameIndex = src.frameIndex;
        this.pressState = src.pressState;
        this.status = src.status;
        this.leftTopX = src.leftTopX;
        this.leftTopY = src.leftTopY;
        this.rightBottomX = src.rightBottomX;
        this.rightBottomY = src.rightBottomY;
        this.relativeSpeed = src.relativeSpeed;
        this.absoluteSpeed = src.absoluteSpeed;
        this.distanceM = src.distanceM;
        this.relativeCollisionTime = src.relativeCollisionTime;
        this.absoluteCollisionTime = src.absoluteCollisionTime;
        this.probe = src.probe;
        this.type = src.type;
        this.subType = src.subType;
        this.valid = src.valid;
    }

    /**
     * Floats are written as strings, for example 3.5f as "3.5", matching the string parsing in
     * fromJson. The speed, collision-time, pressState and status fields are not written.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("t", this.timeMs);
            obj.put("num", this.frameIndex);
            obj.put("LTX", String.valueOf(this.leftTopX));
            obj.put("LTY", String.valueOf(this.leftTopY));
            obj.put("RBX", String.valueOf(this.rightBottomX));
            obj.put("RBY", String.valueOf(this.rightBottomY));
            obj.put("distance", String.valueOf(this.distanceM));
            obj.put("probe", String.valueOf(this.probe));
            obj.put("type", this.type);
            obj.put("subType", this.subType);
            obj.put("valid", this.valid);
        } catch (Exception e) {
        }
        return obj;
    }

    public CarInfoData() {
    }

    /**
     * optJSONObject yields null for entries that are not objects, and fromJson turns null into a
     * default entry, so the list always has one element per array slot and the indexes stay
     * aligned.
     */
    public static List<CarInfoData> fromJson(JSONArray array) {
        List<CarInfoData> result = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            // 将json对象转换成车辆信息对象
            CarInfoData vInfo = fromJson(jsonObject);
            result.add(vInfo);
        }
        return result;
    }

    /**
     * Only the flag is reset, so callers must check isValid before trusting any other value.
     */
    public void clear() {
        this.valid = false;
    }
    public float getAbsoluteCollisionTime() {
        return absoluteCollisionTime;
    }

    public float getAbsoluteSpeed() {
        return absoluteSpeed;
    }

    public float getDistanceM() {
        return distanceM;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public float getLeftTopX() {
        return leftTopX;
    }

    public float getLeftTopY() {
        return leftTopY;
    }

    public int getPressState() {
        return pressState;
    }

    public float getProbe() {
        return probe;
    }

    public float getRelativeCollisionTime() {
        return relativeCollisionTime;
    }

    public float getRelativeSpeed() {
        return relativeSpeed;
    }

    public float getRightBottomX() {
        return rightBottomX;
    }

    public float getRightBottomY() {
        return rightBottomY;
    }

    public int getStatus() {
        return status;
    }

    public int getSubType() {
        return subType;
    }

    public int getTimeMs() {
        return timeMs;
    }

    public int getType() {
        return type;
    }

    public boolean isValid() {
        return valid;
    }

    public void setAbsoluteCollisionTime(float absoluteCollisionTime) {
        this.absoluteCollisionTime = absoluteCollisionTime;
    }

    public void setAbsoluteSpeed(float absoluteSpeed) {
        this.absoluteSpeed = absoluteSpeed;
    }

    public void setDistanceM(float distanceM) {
        this.distanceM = distanceM;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public void setLeftTopX(float leftTopX) {
        this.leftTopX = leftTopX;
    }

    public void setLeftTopY(float leftTopY) {
        this.leftTopY = leftTopY;
    }

    public void setPressState(int pressState) {
        this.pressState = pressState;
    }

    public void setProbe(float probe) {
        this.probe = probe;
    }

    public void setRelativeCollisionTime(float relativeCollisionTime) {
        this.relativeCollisionTime = relativeCollisionTime;
    }

    public void setRelativeSpeed(float relativeSpeed) {
        this.relativeSpeed = relativeSpeed;
    }

    public void setRightBottomX(float rightBottomX) {
        this.rightBottomX = rightBottomX;
    }

    public void setRightBottomY(float rightBottomY) {
        this.rightBottomY = rightBottomY;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setTimeMs(int timeMs) {
        this.timeMs = timeMs;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public String toString() {
        // Includes every field except lastValidTime.
        return "CarInfoData{" +
                "timeMs=" + timeMs +
                ", frameIndex=" + frameIndex +
                ", pressState=" + pressState +
                ", status=" + status +
                ", leftTopX=" + leftTopX +
                ", leftTopY=" + leftTopY +
                ", rightBottomX=" + rightBottomX +
                ", rightBottomY=" + rightBottomY +
                ", relativeSpeed=" + relativeSpeed +
                ", absoluteSpeed=" + absoluteSpeed +
                ", distanceM=" + distanceM +
                ", relativeCollisionTime=" + relativeCollisionTime +
                ", absoluteCollisionTime=" + absoluteCollisionTime +
                ", probe=" + probe +
                ", type=" + type +
                ", subType=" + subType +
                ", valid=" + valid +
                '}';
    }
}
