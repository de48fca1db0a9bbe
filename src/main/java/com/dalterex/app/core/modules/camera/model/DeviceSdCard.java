/*
 * Holds the status code of one storage card; getStatus returns the field and does not read its
 * device argument.
 */
package com.dalterex.app.core.modules.camera.model;

/**
 * One storage card of a device with several.
 */
public class DeviceSdCard {
    /** 0 ready, 1 needs formatting, 2 missing. */
    public int status;

    public int getStatus(Device dev) {
        return status;
    }
}
