/*
 * Enum of mailbox event kinds, grouped by prefix into state, storage and GPS events.
 */
package com.dalterex.app.core.custom.impl.soc.hilicon;

/**
 * The events a dashcam pushes to its mailbox.
 */
public enum HisiMailMsg {
    STATEMNG_START, STATEMNG_STOP, STATEMNG_EMR_BEGIN, STATEMNG_EMR_END,
    STORAGEMNG_MOUNTED, STORAGEMNG_SD_AVAILABLE, STORAGEMNG_DEV_UNPLUGED,
    GPS_RTDATA, GPS_SATELLITE
}
