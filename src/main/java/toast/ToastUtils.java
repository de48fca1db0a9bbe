/*
 * Every toast is posted to the main looper through a new Handler, so any thread may call these
 * methods; resource text is resolved on the caller's thread first.
 */
package toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalterex.app.core.modules.base.DalterexSDK;

/**
 * Toasts from any thread.
 */
public class ToastUtils {

    public static void show(int resId) {
        show(DalterexSDK.getContext().getString(resId));
    }

    public static void show(String text) {
        // show always uses the short duration; only showLongToast uses the long one.
        post(text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(int resId) {
        post(DalterexSDK.getContext().getString(resId), Toast.LENGTH_LONG);
    }

    private static void post(String text, int duration) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(DalterexSDK.getContext(), text, duration).show());
    }
}
