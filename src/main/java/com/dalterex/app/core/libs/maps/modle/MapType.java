/*
 * Picks between the two map engines or an empty map.
 */
package com.dalterex.app.core.libs.maps.modle;

/**
 * The map behind a MapDelegate.
 */
public enum MapType {
    BAIDU, GOOGLE, EMPTY_MAP
}
