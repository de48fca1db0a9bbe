/*
 * Stand-in for the Baidu map SDK's Overlay (the SDK is not served): something drawn on the map.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
