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

    /** When a camera's service was activated, as the server gave it; "-1" when unknown. */
    public static String getActivationTime(Context context, String uid) {
        return share(context).getString("activation_time_" + uid, "-1");
    }

    /** "1" when the camera can use the alarm-centre service. */
    public static String getAlarmSupport(Context context, String uid) {
        return share(context).getString("alarm_support_" + uid, "0");
    }

    /** The camera's alarm-centre id; -1 when it has joined none. */
    public static int getAlarmStatue(Context context, String uid) {
        return share(context).getInt("alarm_statue_" + uid, -1);
    }

    /** A number kept per camera, e.g. the chosen plan mode. */
    public static void saveDeviceInfoInt(Context context, String uid, String key, int value) {
        share(context).edit().putInt(uid + "_" + key, value).apply();
    }

    public static int getDeviceInfoInt(Context context, String uid, String key, int defValue) {
        return share(context).getInt(uid + "_" + key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return share(context).getInt(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return share(context).getBoolean(key, defValue);
    }

    /** A text kept per camera; "" when none. */
    public static String getDeviceInformation(Context context, String uid, String key) {
        return share(context).getString(uid + "_" + key, "");
    }

    /** A number kept per camera (e.g. when it was pinned); 0 when none. */
    public static long getDeviceInformationLong(Context context, String uid, String key) {
        return share(context).getLong(uid + "_" + key, 0);
    }

    /** A flag kept per camera (e.g. pinned on top); false when none. */
    public static boolean getDeviceInformationBoloean(Context context, String uid, String key) {
        return share(context).getBoolean(uid + "_" + key, false);
    }
}
