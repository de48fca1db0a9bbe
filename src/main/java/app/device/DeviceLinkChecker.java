/*
 * Maps an app topic name to the linked device's own topic through a lookup table.
 */
package app.device;

import java.util.Map;

/**
 * Matches the app's commands to the linked device.
 */
public class DeviceLinkChecker {

    /** The device's topic for the app's topic, or null when the map names none. */
    public static String resolveTopic(Map<String, String> topicMap, String topic) {
        // A null map gives null rather than throwing.
        return topicMap == null ? null : topicMap.get(topic);
    }
}
