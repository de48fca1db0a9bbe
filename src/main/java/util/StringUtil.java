package util;

import android.util.Patterns;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** A non-empty string of digits. */
    public static boolean isDigits(String s) {
        return !isEmpty(s) && s.chars().allMatch(Character::isDigit);
    }

    public static boolean isEmail(String s) {
        return !isEmpty(s) && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }
}
