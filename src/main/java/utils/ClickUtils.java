package utils;

import android.view.View;

public class ClickUtils {

    /** True when the view was clicked less than intervalMs ago (the earlier click is kept on it). */
    public static boolean isDoubleClick(View view, long intervalMs) {
        long now = System.currentTimeMillis();
        Object last = view.getTag(view.getId());
        view.setTag(view.getId(), now);
        return last instanceof Long && now - (Long) last < intervalMs;
    }
}
