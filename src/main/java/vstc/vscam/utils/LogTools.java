package vstc.vscam.utils;

import android.util.Log;

/**
 * The app's log helper.
 */
public class LogTools {
    private static final String TAG = "vscam";

    public static void print(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag == null ? TAG : tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag == null ? TAG : tag, msg);
    }

    public static void api(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void LogWe(String msg) {
        Log.w(TAG, msg);
    }
}
