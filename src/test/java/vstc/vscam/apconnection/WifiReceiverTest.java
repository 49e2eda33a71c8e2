/*
 * Checks that the WifiReceiver singleton turns platform Wi-Fi broadcasts into calls on its
 * listener, lists the names of scanned networks, and adds and enables a network, all against
 * Robolectric's shadow WifiManager. The connection info set first supplies the name sent with the
 * connected event. The scan results set later feed scanWifi. The added configuration is read back
 * through the id the shadow last enabled.
 */
package vstc.vscam.apconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiReceiverTest {

    @Test
    public void forwardsWifiEventsListsScansAndJoins() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wm = app.getSystemService(WifiManager.class);
        // The connected broadcast is given no other name, so the "HomeNet" in its event must come
        // from this connection info.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wm).setConnectionInfo(info);
        final List<String> events = new ArrayList<>();
        WifiReceiver receiver = WifiReceiver.getInstance(app);
        // Each callback appends a tagged string, so the single assertion below checks both which
        // callbacks ran and their order.
        receiver.setWifiBroadcastListenner(new WifiReceiver.WifiBroadcastDao() {
            public void networkConnecting(String wifiName) {
                events.add("connecting " + wifiName);
            }

            public void networkConnected(String wifiName) {
                events.add("connected " + wifiName);
            }

            public void networkDisconnected(String wifiName) {
                events.add("disconnected " + wifiName);
            }

            public void scanResultAvailable() {
                events.add("scan");
            }
        });

        // Both broadcasts are delivered only when the main looper idles, and in send order: scan
        // first, then connected.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("scan", "connected HomeNet"), events);

        ScanResult a = new ScanResult();
        a.SSID = "HomeNet";
        ScanResult b = new ScanResult();
        b.SSID = "Cam_AP";
        shadowOf(wm).setScanResults(Arrays.asList(a, b));
        // The list holds only the SSIDs, in the same order as the shadow's scan results.
        receiver.scanWifi();
        assertEquals(Arrays.asList("HomeNet", "Cam_AP"), receiver.getWifilist());

        WifiConfiguration config = new WifiConfiguration();
        // Both values are in quoted form, and the stored configuration keeps the SSID with its
        // quotes.
        config.SSID = "\"Cam_AP\"";
        config.preSharedKey = "\"12345678\"";
        receiver.addNewNetWork(config);
        // The last enabled network comes as a pair; only its id is used, to fetch the stored
        // configuration and its enabled flag.
        int id = shadowOf(wm).getLastEnabledNetwork().first;
        assertEquals("\"Cam_AP\"", shadowOf(wm).getWifiConfiguration(id).SSID);
        assertTrue(shadowOf(wm).isNetworkEnabled(id));
    }
}
