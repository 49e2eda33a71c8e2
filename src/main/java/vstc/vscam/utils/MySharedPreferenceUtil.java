package vstc.vscam.utils;

import android.content.Context;

/**
 * The older name of com.common.util.MySharedPreferenceUtil; both names use the same store.
 */
public class MySharedPreferenceUtil extends com.common.util.MySharedPreferenceUtil {

    /** The model (DT) of a camera read from its QR code. */
    public static void saveModel(Context context, String uid, String model) {
        saveModel(context, uid, model, 0);
    }

    /** The Wi-Fi name and password last sent to a camera. */
    public static void saveD1Info(Context context, String ssid, String pwd) {
        context.getSharedPreferences("vstarcam_share", Context.MODE_PRIVATE).edit()
                .putString("d1_ssid", ssid).putString("d1_pwd", pwd).apply();
    }

    /** A camera's firmware version, which SystemVer.getSystemVer reads. */
    public static void saveSystemVer(Context context, String uid, String ver) {
        context.getSharedPreferences("system_firm", Context.MODE_PRIVATE).edit().putString(uid, ver).apply();
    }

    /** Whether a door bell was added first. */
    public static void saveDoorFirst(Context context, boolean first) {
        context.getSharedPreferences("vstarcam_share", Context.MODE_PRIVATE).edit().putBoolean("door_first", first).apply();
    }
}
