/*
 * An enum with a single value, NORMAL.
 */
package com.dalterex.app.core.libs.maps.modle;

/**
 * How a map shows the phone's location.
 */
public enum LocationMode {
    NORMAL
}
