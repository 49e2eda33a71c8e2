package com.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import vstc.vscam.BaseApplication;

/**
 * A store of the app's values that needs no Context at the call.
 */
public class SPUtils {
    private static SharedPreferences share() {
        return BaseApplication.getContext().getSharedPreferences("sp_utils", Context.MODE_PRIVATE);
    }

    public static String get(String key, String defValue) {
        return share().getString(key, defValue);
    }

    public static void put(String key, Object value) {
        share().edit().putString(key, String.valueOf(value)).apply();
    }
}
