/*
 * Asks the PackageManager about packages and turns its NameNotFoundException into a plain answer,
 * so callers need no try block of their own.
 */
package com.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /** Whether the app of this package is installed. */
    public static boolean checkApkExist(Context context, String packageName) {
        try {
            // Flag 0 requests no extra metadata; the lookup serves only to throw
            // NameNotFoundException when the package is absent.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** This app's version name. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
