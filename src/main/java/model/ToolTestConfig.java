/*
 * Plain holder whose public fields carry defaults; Navigator.openConfig sends it to the camera
 * guide screen as JSON through JsonUtils, so the field names become the JSON keys.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * The tool test's settings: the Wi-Fi of the cameras under test (name prefix, password, lowest
 * signal), the seconds between connections, whether to connect by itself, and the keys of the
 * check items it skips.
 */
public class ToolTestConfig {
    public String wifiNamePrefix = "";
    public String wifiPassword = "";
    public int signalThreshold = 0;
    public int connectInterval = 5;
    public boolean autoConnect = false;
    /**
     * Starts as an empty list rather than null, so keys can be added at once.
     */
    public List<String> ignoreItems = new ArrayList<>();

    /** A check item of the test: its key and the name shown for it. */
    public static class ToolTestItem {
        public final String key;
        public final String name;

        public ToolTestItem(String key, String name) {
            this.key = key;
            this.name = name;
        }
    }
}
