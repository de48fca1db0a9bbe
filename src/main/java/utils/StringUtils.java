package utils;

/**
 * String helpers.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNumeric(String s) {
        return NumberUtils.isNumeric(s);
    }

    /** At most the first max characters of s; null stays null. */
    public static String truncate(String s, int max) {
        if (s == null || s.length() <= max) {
            return s;
        }
        return s.substring(0, max);
    }
}
