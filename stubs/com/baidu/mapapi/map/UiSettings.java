/*
 * Stand-in for the Baidu map SDK's UiSettings (the SDK is not served): keeps the switches.
 */
package com.baidu.mapapi.map;

public class UiSettings {

    public boolean compassEnabled = true;
    public boolean rotateGesturesEnabled = true;
    public boolean overlookingGesturesEnabled = true;

    /**
     * Only stored; the SDK also applies it to the map.
     */
    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }
}
