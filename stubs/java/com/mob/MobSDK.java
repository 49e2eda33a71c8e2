package com.mob;

/**
 * Stand-in for MobTech's MobSDK core: keeps the user's privacy grant, which the ShareSDK
 * stand-in requires before signing in.
 */
public class MobSDK {
    private static volatile boolean granted;

    public static void submitPolicyGrantResult(boolean grant) {
        granted = grant;
    }

    public static boolean isPolicyGranted() {
        return granted;
    }
}
