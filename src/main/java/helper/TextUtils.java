/*
 * Forwards to StringUtils.truncate; not android.text.TextUtils, despite the shared name.
 */
package helper;

import utils.StringUtils;

public class TextUtils {

    public static String truncate(String text, int max) {
        return StringUtils.truncate(text, max);
    }
}
