package vstc.vscam.activity.ipc;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import vstc.vscam.client.R;

/**
 * The alarm centres the camera can join (extras camera_name, cameraid, camera_pwd).
 */
public class IPClistActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_simple_screen);
        ((TextView) findViewById(R.id.settings_info_tv)).setText(getIntent().getStringExtra("cameraid"));
    }
}
