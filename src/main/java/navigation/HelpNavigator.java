/*
 * Starts CommonWebActivity with the URL under web_url and the fixed help title under title, so
 * every help link opens with the same heading.
 */
package navigation;

import android.app.Activity;
import android.content.Intent;

import com.dalterex.web.R;
import com.dalterex.web.core.webview.CommonWebActivity;

/**
 * Opens help pages in the app's web screen.
 */
public class HelpNavigator {

    public static void openLink(Activity activity, String url) {
        activity.startActivity(new Intent(activity, CommonWebActivity.class)
                .putExtra("web_url", url).putExtra("title", activity.getString(R.string.web_help_title)));
    }
}
