package com.common.content;

/**
 * Settings of this build of the app.
 */
public class Custom {
    /** This build offers the sign-ins of the app-store builds (QQ, Sina Weibo, WeChat). */
    public static boolean isAppAutoUpdata = true;
}
