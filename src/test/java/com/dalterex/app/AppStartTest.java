/*
 * Checks that AppStart.launch reaches MainActivity as the manifest's launcher, that the
 * Application class is App, and that "Car Cam" is among the visible texts of the first screen;
 * unlike AppStart.start, no servers are started here.
 */
package com.dalterex.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalterex.app.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsWithTheLauncherActivity() throws Exception {
        Activity activity = AppStart.launch();

        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertTrue(activity instanceof MainActivity);
        assertTrue(AppStart.texts(activity.getWindow().getDecorView()).contains("Car Cam"));
    }
}
