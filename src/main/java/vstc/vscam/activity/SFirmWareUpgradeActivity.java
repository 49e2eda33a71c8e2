package vstc.vscam.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import vstc.vscam.client.R;

/**
 * Upgrades the camera's firmware (extra cameraid): result 1010 once started.
 */
public class SFirmWareUpgradeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_simple_screen);
        ((TextView) findViewById(R.id.settings_info_tv)).setText(getIntent().getStringExtra("cameraid"));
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
