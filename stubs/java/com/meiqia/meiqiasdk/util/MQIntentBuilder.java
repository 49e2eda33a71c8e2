/*
 * Setters add extras to one intent, which build returns as it is.
 */
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

/**
 * Stand-in for the Meiqia chat SDK's intent builder: the intent of its chat screen.
 */
public class MQIntentBuilder {
    private final Intent intent;

    public MQIntentBuilder(Context context) {
        intent = new Intent(context, MQConversationActivity.class);
    }

    public MQIntentBuilder setCustomizedId(String id) {
        intent.putExtra(MQConversationActivity.CUSTOMIZED_ID, id);
        return this;
    }

    public MQIntentBuilder setScheduledGroup(String group) {
        intent.putExtra(MQConversationActivity.GROUP_ID, group);
        return this;
    }

    public Intent build() {
        return intent;
    }
}
