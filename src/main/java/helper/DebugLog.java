/*
 * Logs milliseconds since the last start through Logger; the start time is shared static state, so
 * before any start it counts from class loading.
 */
package helper;

import utils.Logger;

/**
 * Times the steps of a connection in the log: start, each mark, stop.
 */
public class DebugLog {

    private static long startMs = System.currentTimeMillis();

    public static void start() {
        startMs = System.currentTimeMillis();
        Logger.debug("DebugLog", "start");
    }

    public static void mark() {
        // The caller's method name comes from a fixed depth of the current stack trace.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        Logger.debug("DebugLog", caller.getMethodName() + " at " + (System.currentTimeMillis() - startMs) + " ms");
    }

    public static void stop() {
        Logger.debug("DebugLog", "stop after " + (System.currentTimeMillis() - startMs) + " ms");
    }
}
