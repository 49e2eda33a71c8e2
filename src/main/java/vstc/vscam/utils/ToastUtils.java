/*
 * Shows short or long toasts from text or a string resource; the showInThread variants post the
 * toast to the main thread through ThreadUtils, so callers on any thread can use them.
 */
package vstc.vscam.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** A toast from any thread. */
    public static void showInThread(final Context context, final int resId) {
        // The string is resolved on the caller's thread; only the toast itself is posted.
        showInThread(context, context.getString(resId));
    }

    public static void showInThread(final Context context, final String text) {
        ThreadUtils.getIns().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showToast(context, text);
            }
        });
    }

    /** Logs a server answer. */
    public static void showRequestLog(Context context, int code, String json) {
        LogTools.debug("request", code + ": " + json);
    }

    /** A toast shown for about durationMs (Android has short and long toasts only). */
    public static void showCustomToast(Context context, String text, int durationMs) {
        // Any duration over 2000 ms picks the long length, otherwise short: 3500 gives long, 2000
        // gives short.
        Toast.makeText(context, text, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
