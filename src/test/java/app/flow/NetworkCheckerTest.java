/*
 * Checks NetworkChecker against networks registered on a shadow ConnectivityManager for a set-up
 * MainActivity. setUp clears all networks, so each test starts with none. network then adds one
 * with a given transport and, optionally, the internet and validated capabilities. The tests show
 * that having no network makes the check fail and show an error dialog, and how a Wi-Fi network
 * without internet affects the two checks.
 */
package app.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkCheckerTest {

    private MainActivity activity;
    private ConnectivityManager cm;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
    }

    /**
     * Every network gets the same connected Wi-Fi NetworkInfo whatever its transport, so only the
     * capabilities tell Wi-Fi from cellular and internet from none.
     */
    private void network(int id, int transport, boolean internet) {
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        if (internet) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        android.net.Network network = ShadowNetwork.newInstance(id);
        shadowOf(cm).addNetwork(network, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkCapabilities(network, caps);
    }

    @Test
    public void noInternetShowsTheErrorDialog() {
        // With no network the check returns false and leaves a dialog whose tv_message is
        // devnet_msg_internet_error.
        assertFalse(NetworkChecker.checkInternet(activity, true));
        assertEquals(activity.getString(R.string.devnet_msg_internet_error),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void wifiWithoutInternetCountsOnlyWhenWifiIsNotChecked() {
        network(1, NetworkCapabilities.TRANSPORT_WIFI, false);
        network(2, NetworkCapabilities.TRANSPORT_CELLULAR, true);

        // Cellular with internet is enough for checkInternetRequired, but checkInternet with false
        // fails while the Wi-Fi lacks internet.
        assertTrue(NetworkChecker.checkInternetRequired(activity));
        assertFalse(NetworkChecker.checkInternet(activity, false));

        // After clearing, a single Wi-Fi network that has internet makes the same call pass.
        shadowOf(cm).clearAllNetworks();
        network(3, NetworkCapabilities.TRANSPORT_WIFI, true);
        assertTrue(NetworkChecker.checkInternet(activity, false));
    }
}
