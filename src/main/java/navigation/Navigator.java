/*
 * Static helpers that start activities from the given activity; openConfig also turns a
 * ToolTestConfig into JSON, so the guide screen receives it as a string extra.
 */
package navigation;

import android.app.Activity;
import android.content.Intent;

import com.dalterex.app.ui.custom.edog.home.EdogHomeActivity;
import com.dalterex.app.ui.custom.edog.home.EdogSettingActivity;
import com.dalterex.app.ui.activity.CameraGuideActivity;

import misc.JsonUtils;
import model.ToolTestConfig;

/**
 * Opens the app's screens.
 */
public class Navigator {

    public static void openEdog(Activity activity) {
        activity.startActivity(new Intent(activity, EdogHomeActivity.class));
    }

    public static void openSettings(Activity activity) {
        activity.startActivity(new Intent(activity, EdogSettingActivity.class));
    }

    /**
     * Key under which openConfig stores the JSON; a receiver has to read this same key and parse
     * the text back with JsonUtils.fromJson.
     */
    public static final String EXTRA_TOOL_TEST_CONFIG = "tool_test_config";

    /** Opens adding a camera, for the tool test with its config (as JSON). */
    public static void openConfig(Activity activity, ToolTestConfig config) {
        activity.startActivity(new Intent(activity, CameraGuideActivity.class)
                .putExtra(EXTRA_TOOL_TEST_CONFIG, JsonUtils.toJson(config)));
    }
}
