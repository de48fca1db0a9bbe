/*
 * launch and texts are shared with AppStartTest, while start is run to look at the app and asserts
 * nothing. The host, ports and URLs of the three servers come from the app's own resources, so the
 * launched screen talks to them, and the servers must be running before launch is called.
 */
package com.dalterex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.ArrayList;

import standin.CloudStandIn;
import standin.DashcamStandIn;
import standin.UpdateStandIn;

/**
 * The app's start under Robolectric (see README): starts the dashcam, update and cloud
 * stand-ins, creates the Application, launches the manifest's launcher activity, prints the
 * texts on its screen and saves a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Launches the manifest's launcher activity as the phone's launcher does. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER activity from the manifest; with
        // none it returns null, and the next line fails with a NullPointerException.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException when the component is not an Activity, so a wrong
        // manifest entry fails here rather than inside buildActivity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume and makes it visible;
        // idling afterwards runs whatever it posted during those steps, so the screen is filled
        // in.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The texts that the visible text views under root show, in screen order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // A view that is INVISIBLE or GONE hides its whole subtree, so its children are not
        // visited either.
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // The walk is depth-first, parent before children, in child index order, and a TextView
        // with empty text adds nothing; for example, a visible layout holding TextViews "A", ""
        // and a GONE "B" gives ["A"].
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DashcamStandIn dashcam = new DashcamStandIn(app.getString(R.string.dashcam_host),
                app.getResources().getInteger(R.integer.dashcam_http_port),
                app.getResources().getInteger(R.integer.dashcam_mail_port)).start();
        UpdateStandIn update = new UpdateStandIn(app.getString(R.string.update_server_url)).start();
        CloudStandIn cloud = new CloudStandIn(app.getString(R.string.cloud_server_url)).start();
        // The try begins only once all three servers have started, and finally stops each of them
        // however launch or show ends.
        try {
            show(launch());
        } finally {
            dashcam.stop();
            update.stop();
            cloud.stop();
        }
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getName() + ":");
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        // createBitmap throws IllegalArgumentException when the width or height is zero, so this
        // relies on setup() having laid the window out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target/
        // does not exist there; PNG ignores the quality 100.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
