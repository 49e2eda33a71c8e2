package vstc.vscam.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import vstc.vscam.client.R;
import vstc.vscam.utilss.SystemVer;

/**
 * The camera's firmware (extra cameraid): the version the camera reported, as SystemVer keeps it.
 * The app knows of no newer firmware, so it starts no upgrade and returns no result 1010.
 */
public class SFirmWareUpgradeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_simple_screen);
        String version = SystemVer.getSystemVer(this, getIntent().getStringExtra("cameraid"));
        ((TextView) findViewById(R.id.settings_info_tv)).setText(getString(R.string.firmware_version, version) + "\n"
                + getString(R.string.firmware_latest));
    }
}
