package com.common.util;

import android.os.SystemClock;

/**
 * Tells a tap that follows the last one too quickly, so a button does not run twice.
 */
public class OnClickUtils {
    private static final long MIN_INTERVAL = 1000;
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        long interval = time - lastClickTime;
        if (0 <= interval && interval < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
