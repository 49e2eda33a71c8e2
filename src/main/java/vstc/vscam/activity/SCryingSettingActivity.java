/*
 * Shows the camera id from the cameraid extra in the simple settings layout; nothing else is set
 * up here.
 */
package vstc.vscam.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import vstc.vscam.client.R;

/**
 * The camera's crying-detection settings (extras cameraid, camera_pwd).
 */
public class SCryingSettingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_simple_screen);
        ((TextView) findViewById(R.id.settings_info_tv)).setText(getIntent().getStringExtra("cameraid"));
    }
}
