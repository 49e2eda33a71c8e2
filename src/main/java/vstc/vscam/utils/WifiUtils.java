package vstc.vscam.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Wi-Fi helpers.
 */
public class WifiUtils {

    /**
     * True when the phone is on a Wi-Fi that does not reach the internet, as a camera's own
     * access point does: cloud pages can't load there.
     */
    public static boolean netAp(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                && !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }
}
