package com.meiqia.meiqiasdk.util;

import android.content.Context;

import com.meiqia.core.callback.OnInitCallback;

import java.util.UUID;

/**
 * Stand-in for the Meiqia chat SDK's start (the chat service can't be had here): an app key
 * starts a client, whose id it answers; no key fails.
 */
public class MQConfig {
    private static String appKey;
    private static String clientId;

    public static void init(Context context, String key, OnInitCallback callback) {
        if (key == null || key.isEmpty()) {
            callback.onFailure(-1, "no app key");
            return;
        }
        if (!key.equals(appKey) || clientId == null) {
            appKey = key;
            clientId = UUID.randomUUID().toString();
        }
        callback.onSuccess(clientId);
    }

    /** The started client's id; null before init. */
    public static String getClientId() {
        return clientId;
    }

    /** The app key of the started client. */
    public static String getAppKey() {
        return appKey;
    }
}
