package com.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences store.
 */
public class MySharedPreferenceUtil {
    private static final String SHARE_NAME = "vstarcam_share";

    private static SharedPreferences share(Context context) {
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return share(context).getString(key, defValue);
    }

    /** The device model (DT) of a camera, and the way it was added. */
    public static void saveModel(Context context, String uid, String model, int addType) {
        share(context).edit().putString("model_" + uid, model).putInt("model_type_" + uid, addType).apply();
    }

    public static String getModel(Context context, String uid) {
        return share(context).getString("model_" + uid, "");
    }

    public static void putString(Context context, String key, String value) {
        share(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        share(context).edit().putBoolean(key, value).apply();
    }

    /** How the user last logged in ("dralenex" for an own account, else a platform name); "" if never. */
    public static String getLoginType(Context context) {
        return share(context).getString("login_type", "");
    }

    public static void saveLoginType(Context context, String type) {
        share(context).edit().putString("login_type", type).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return share(context).getBoolean(key, defValue);
    }
}
