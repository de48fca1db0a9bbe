package util;

import utils.ThreadUtils;

public class SleepHelper {

    public static void sleep(long millis) {
        ThreadUtils.sleep(millis);
    }
}
