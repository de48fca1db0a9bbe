/*
 * Maps a command topic to the device's own name for it; topicMap is null until it is assigned.
 */
package config;

import java.util.Map;

/**
 * What a connected device can do; topicMap gives the device's own name for a command topic.
 */
public class DeviceCapability {
    public Map<String, String> topicMap;
}
