package com.meiqia.core.callback;

import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;

import java.util.List;

/**
 * Stand-in for the Meiqia chat SDK's callback of going online.
 */
public interface OnClientOnlineCallback {
    void onSuccess(MQAgent agent, String clientId, List<MQMessage> messages);

    void onFailure(int code, String message);
}
