/*
 * Reads the Serializable the starting intent carries under EXTRA_DATA; the result is null when no
 * such extra was put.
 */
package extras;

import android.app.Activity;

import java.io.Serializable;

/**
 * The data a screen is started with.
 */
public class ExtraUtil {

    public static final String EXTRA_DATA = "EXTRA_DATA";

    public static Serializable getData(Activity activity) {
        return activity.getIntent().getSerializableExtra(EXTRA_DATA);
    }
}
