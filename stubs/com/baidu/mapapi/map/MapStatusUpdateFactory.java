/*
 * Stand-in for the Baidu map SDK's MapStatusUpdateFactory (the SDK is not served): an update to a
 * status, or null for none.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return status == null ? null : new MapStatusUpdate(status);
    }
}
