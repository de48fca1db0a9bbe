/*
 * Decides whether the app may go online by reading the network config from the PhoneService
 * module, and shows a hint dialog on the given activity when it may not. Each of the three probes
 * reads the config afresh and returns false if reading it throws. checkInternet combines the
 * probes.
 */
package app.flow;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.model.NetworkConfig;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.base.R;
import com.dalterex.base.ui.activity.BaseActivity;

import utils.Logger;

import ui.DialogFactory;

public class NetworkChecker {
    public static boolean checkInternet(BaseActivity activity,
                                        boolean isCheckWifi) {
        try {
            boolean canInternet = false;
            if (hasInternetNetwork()) {
                // If isCheckWifi is true, or no Wi-Fi is present, a usable internet network is
                // enough; otherwise the Wi-Fi itself must be marked as having internet. Example:
                // with an internet network present, Wi-Fi present but isInternetWifi false, and
                // isCheckWifi false, the result is false and the dialog is shown.
                if (isCheckWifi || !hasWifi()) {
                    canInternet = true;
                } else if (hasInternetWifi()) {
                    canInternet = true;
                }
            }

            if (!canInternet) {
                DialogFactory.createHintDialog(activity,
                        activity.getString(R.string.devnet_msg_internet_error),
                        "devnet_msg_internet_error").show(activity);
                return false;
            }
        } catch (Throwable e) {
            // Any error thrown while checking is logged, and the method falls through to return
            // true.
            Logger.error("NetworkChecker", "checkInternet", e);
        }
        return true;
    }

    public static boolean hasInternetNetwork() {
        boolean hasInternetNet = false;
        try {
            NetworkConfig config = DalterexSDK.getModule(PhoneService.class).netMgr.getConfig();
            if (config.getInternetNetwork() != null) {
                hasInternetNet = true;
            }
        } catch (Throwable e) {
            Logger.error("NetworkChecker", "checkInternet", e);
        }
        return hasInternetNet;
    }

    public static boolean hasInternetWifi() {
        boolean hasInternet = false;
        try {
            NetworkConfig config = DalterexSDK.getModule(PhoneService.class).netMgr.getConfig();
            if (config.wifi != null && config.isInternetWifi) {
                hasInternet = true;
            }
        } catch (Throwable e) {
            Logger.error("NetworkChecker", "checkInternet", e);
        }
        return hasInternet;
    }

    public static boolean hasWifi() {
        boolean hasWifi = false;
        try {
            NetworkConfig config = DalterexSDK.getModule(PhoneService.class).netMgr.getConfig();
            if (config.wifi != null) {
                hasWifi = true;
            }
        } catch (Throwable e) {
            Logger.error("NetworkChecker", "checkInternet", e);
        }
        return hasWifi;
    }

    /**
     * Passing true means the Wi-Fi internet flag is never consulted.
     */
    public static boolean checkInternetRequired(BaseActivity activity) {
        return checkInternet(activity, true);
    }
}
