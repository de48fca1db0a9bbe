package utils;

/**
 * Text and number checks used on device fields.
 */
public class NumberUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** True for a non-empty string of decimal digits. */
    public static boolean isNumeric(String s) {
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Drops one pair of surrounding double quotes, as WifiInfo reports SSIDs. */
    public static String trimQuotes(String s) {
        if (s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    /** The integer in s, or null when s is not one. */
    public static Integer parseInteger(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /** The integer in s, or 0 when s is not one. */
    public static int toInt(String s) {
        Integer value = parseInteger(s);
        return value == null ? 0 : value;
    }
}
