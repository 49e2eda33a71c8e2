package object.p2pipcam.utils;

import android.content.Context;

/**
 * The database name each account had before the login database kept it.
 */
public class DuoVstcSharedPreferenceUtil {
    private static final String SHARE_NAME = "duo_vstc_share";

    public static String getAccName(Context context, String account, String defValue) {
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE).getString("accname_" + account, defValue);
    }

    /** Keeps the name; null forgets it. */
    public static void saveAccName(Context context, String account, String value) {
        context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE).edit().putString("accname_" + account, value).apply();
    }
}
