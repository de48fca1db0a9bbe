/*
 * Polls a condition for a test, idling the main looper before each check so that work background
 * threads posted to it has run.
 */
package com.dalterex.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the main looper until a condition holds (background work posts to it).
 */
public class Ui {

    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        // Each round idles, checks, then sleeps 20 ms so other threads can progress; a 1000 ms
        // timeout gives about 50 checks, and a timeout of 0 or less returns false without
        // checking.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
