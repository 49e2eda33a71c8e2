package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnClientOnlineCallback;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.meiqia.meiqiasdk.util.MQConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Meiqia chat SDK's client (the chat service can't be had here): the client is
 * the one MQConfig.init made; no service person is on line and no message is waiting.
 */
public class MQManager {
    private static MQManager instance;
    private boolean online;

    public static synchronized MQManager getInstance(Context context) {
        if (instance == null) {
            instance = new MQManager();
        }
        return instance;
    }

    public void getUnreadMessages(String clientId, OnGetMessageListCallback callback) {
        callback.onSuccess(new ArrayList<MQMessage>());
    }

    public void setClientOffline() {
        online = false;
    }

    public void setCurrentClientOnline(OnClientOnlineCallback callback) {
        String clientId = MQConfig.getClientId();
        if (clientId == null) {
            callback.onFailure(-1, "not initialised");
            return;
        }
        online = true;
        List<MQMessage> none = new ArrayList<MQMessage>();
        callback.onSuccess(null, clientId, none);
    }
}
