package vstc.vscam.permissions.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;

/**
 * When the app must ask for permissions at run time, and which ones it asks.
 */
public class PermissionTool {
    /** The permissions the app asks for at run time. */
    public static final String[] specialPermission = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
    };

    /** The system asks at run time (Android 6 and later). */
    public static boolean reqCheckPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** The app targets Android 6 or later, so it has to ask. */
    public static boolean reqCheckTarget(Context context) {
        return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
    }
}
