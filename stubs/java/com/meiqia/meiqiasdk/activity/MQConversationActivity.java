package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.meiqia.meiqiasdk.util.MQConfig;

/**
 * Stand-in for the Meiqia chat SDK's chat screen (the chat service can't be had here): it shows
 * whom the chat is for and which service group it goes to.
 */
public class MQConversationActivity extends Activity {
    public static final String CUSTOMIZED_ID = "customizedId";
    public static final String GROUP_ID = "groupId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Chat " + MQConfig.getAppKey() + "\n" + getIntent().getStringExtra(CUSTOMIZED_ID)
                + "\n" + getIntent().getStringExtra(GROUP_ID));
        setContentView(text);
    }
}
