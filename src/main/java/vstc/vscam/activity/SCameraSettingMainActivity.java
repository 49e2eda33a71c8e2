package vstc.vscam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;

import vstc.vscam.GlobalFragmentActivity;
import vstc.vscam.client.R;
import vstc.vscam.fragment.SBasicSettingNewFragment;

/**
 * A camera's settings screen (extras cameraid, camera_name, camera_pwd, pppp_status): it shows the
 * basic-settings page, whose results (20 deleted, 1010 rebooted or changed) go back to the caller.
 * The tabs r2 to r5 open once the camera has connected.
 */
public class SCameraSettingMainActivity extends GlobalFragmentActivity {
    public RadioButton r2, r3, r4, r5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_setting_main);
        r2 = (RadioButton) findViewById(R.id.setting_r2);
        r3 = (RadioButton) findViewById(R.id.setting_r3);
        r4 = (RadioButton) findViewById(R.id.setting_r4);
        r5 = (RadioButton) findViewById(R.id.setting_r5);
        Intent in = getIntent();
        SBasicSettingNewFragment basic = new SBasicSettingNewFragment(in.getStringExtra("cameraid"),
                in.getStringExtra("camera_name"), in.getStringExtra("camera_pwd"), in.getIntExtra("pppp_status", -1), this);
        getSupportFragmentManager().beginTransaction().replace(R.id.setting_content, basic).commit();
    }
}
