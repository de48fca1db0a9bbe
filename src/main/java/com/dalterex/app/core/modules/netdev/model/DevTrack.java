/*
 * Holds one GPS track's text, point count, time span and file path. Being Serializable, it can be
 * written whole with Java serialization.
 */
package com.dalterex.app.core.modules.netdev.model;

import java.io.Serializable;

/**
 * A GPS track: its points (one GPS line each in trackStr while it is built), its time span, and
 * the file it is saved in.
 */
public class DevTrack implements Serializable {
    public StringBuilder trackStr;
    public long startTime;
    public long endTime;
    public int pointCount;
    public String filePath;
}
