/*
 * Starts ReportActivity with the file paths as a string list extra under EXTRA_PATHS.
 */
package report;

import android.app.Activity;
import android.content.Intent;

import com.dalterex.app.ui.activity.report.ReportActivity;

import java.util.ArrayList;
import java.util.List;

public class ReportLauncher {

    public static final String EXTRA_PATHS = "extra_paths";

    /** Opens the report screen with the files. */
    public static void launch(Activity activity, List<String> paths) {
        // The copy gives the ArrayList that the Intent method requires; a null list throws
        // NullPointerException here.
        activity.startActivity(new Intent(activity, ReportActivity.class)
                .putStringArrayListExtra(EXTRA_PATHS, new ArrayList<>(paths)));
    }
}
