package com.user;

import android.util.Log;

/**
 * The chat service's log.
 */
public class MqLog {
    public static void print(String msg) {
        Log.i("meiqia", msg);
    }
}
