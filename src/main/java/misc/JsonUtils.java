/*
 * Converts between JSON text and objects through one shared Gson; reading never throws, and
 * returns null for blank or unparsable text.
 */
package misc;

import com.google.gson.Gson;

/**
 * JSON to and from objects, through Gson.
 */
public class JsonUtils {

    /**
     * Gson is thread-safe, so one static instance serves every caller.
     */
    private static final Gson GSON = new Gson();

    /** The object in json, or null when json is empty or not one of type. */
    public static <T> T fromJson(Class<T> type, String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
