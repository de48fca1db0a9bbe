/*
 * Hands the pause of the calling thread to ThreadUtils.sleep.
 */
package helper;

import utils.ThreadUtils;

public class DelayHelper {

    /** Waits millis; nothing when it is not positive. */
    public static void sleep(long millis) {
        ThreadUtils.sleep(millis);
    }
}
