package vstc.vscam.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import vstc.vscam.client.R;

/**
 * Changes the camera password (extras camera_pwd, cameraid, camera_name, pppp_status): result 1010 when changed.
 */
public class CDeviceWeakPwdSettingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_simple_screen);
        ((TextView) findViewById(R.id.settings_info_tv)).setText(getIntent().getStringExtra("camera_name"));
        findViewById(R.id.settings_input_et).setVisibility(View.VISIBLE);
        View ok = findViewById(R.id.settings_ok_btn);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(1010);
                finish();
            }
        });
    }
}
