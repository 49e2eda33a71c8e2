package com.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the chat service's new-message broadcast and tells the new-message listeners its id.
 */
class MessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        VstcMeiqiaManager.getInstance().call(intent.getStringExtra("msgId"));
    }
}
