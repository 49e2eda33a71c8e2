package com.common.data;

/**
 * The logged-in user's session values.
 */
public class LoginData {
    /** Auth key of the logged-in user; "-1" while nobody is logged in. */
    public static String LOGIN_SUCESS_AUTHKEY_NEW = "-1";

    public static String LOGIN_SUCESS_USERID = "";
    public static String LOGIN_SUCESS_USERNAME = "";

    /** The id of this installation, made once and kept in the app's store. */
    public static String getDeviceUUID(android.content.Context context) {
        String uuid = com.common.util.MySharedPreferenceUtil.getString(context, "device_uuid", "");
        if (uuid.isEmpty()) {
            uuid = java.util.UUID.randomUUID().toString();
            com.common.util.MySharedPreferenceUtil.putString(context, "device_uuid", uuid);
        }
        return uuid;
    }

    /** The phone's system, as the server's os type. */
    public static String getDeviceInfo(android.content.Context context) {
        return "Android " + android.os.Build.VERSION.RELEASE;
    }

    public static String getDeviceModel(android.content.Context context) {
        return android.os.Build.MODEL;
    }

    /** The last own-account login ("userinfo": username, userpwd); null when none is kept. */
    public static String getUserInfoPwdShare(android.content.Context context, String key) {
        return context.getSharedPreferences("userinfo", android.content.Context.MODE_PRIVATE).getString(key, null);
    }
}
