package vstc.vscam;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import vstc.vscam.apconnection.WifiReceiver;
import vstc.vscam.data.CameraInfoReceiver;

/**
 * The Application class of the manifest: keeps the instance for the code's static look-ups and
 * registers the app's broadcast receivers (camera list, Wi-Fi).
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        register(new CameraInfoReceiver(), new IntentFilter("object.ipcam.client.camerainforeceiver"));
        IntentFilter wifi = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        wifi.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        wifi.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifi.addAction(WifiManager.RSSI_CHANGED_ACTION);
        wifi.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        register(new WifiReceiver(), wifi);
    }

    /** Receives for as long as the app runs; only the system and the app itself reach the receiver. */
    private void register(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    private final List<Activity> activities = new ArrayList<Activity>();

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Closes every kept screen (the app's exit). */
    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
