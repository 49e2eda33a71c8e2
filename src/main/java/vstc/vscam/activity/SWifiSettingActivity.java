/*
 * Shows the camera id and two boxes, the Wi-Fi name and password, and sends them to the camera
 * through the native caller when OK is pressed. The answer comes back later through BridgeService,
 * which calls SetWifiCallBack once this screen is registered as its listener. On success the
 * screen asks the camera to reboot, shows a toast and closes. On failure it only shows a toast, so
 * the user can try again.
 */
package vstc.vscam.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import vstc.vscam.client.R;
import vstc.vscam.service.BridgeService;
import vstc.vscam.utils.ToastUtils;
import vstc2.nativecaller.NativeCaller;

/**
 * The camera's Wi-Fi settings (extras cameraid, camera_pwd): the Wi-Fi name and password go to the
 * camera, which reboots onto that Wi-Fi once it took them.
 */
public class SWifiSettingActivity extends Activity implements BridgeService.SetWifiInterface {
    /**
     * The camera id from the intent. Callbacks are matched against it.
     */
    private String did;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_simple_screen);
        did = getIntent().getStringExtra("cameraid");
        ((TextView) findViewById(R.id.settings_info_tv)).setText(did);
        final EditText ssid = (EditText) findViewById(R.id.settings_input_et);
        final EditText pwd = (EditText) findViewById(R.id.settings_input2_et);
        ssid.setVisibility(View.VISIBLE);
        ssid.setHint(R.string.set_wifi);
        pwd.setVisibility(View.VISIBLE);
        pwd.setHint(R.string.wifi_pwd_hint);
        View ok = findViewById(R.id.settings_ok_btn);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name stops here, before any listener is registered or anything is sent.
                // The password may be empty.
                if (ssid.getText().toString().isEmpty()) {
                    ToastUtils.showToast(SWifiSettingActivity.this, R.string.wifi_name_no_empty);
                    return;
                }
                // Registered before the native call, so the answer to this call has a listener to
                // reach.
                BridgeService.setSetWifiInterface(SWifiSettingActivity.this);
                // Sends the typed name and password. The other arguments are fixed values passed
                // as they stand.
                NativeCaller.PPPPWifiSetting(did, 1, ssid.getText().toString(), 0, 0, 4, 0, 0, 0, "", "", "", "", 0, 0, 0, 0,
                        pwd.getText().toString());
            }
        });
    }

    @Override
    public void SetWifiCallBack(String did, int paramType, final int result) {
        // An answer for a different camera id returns without effect.
        if (!did.equals(this.did)) {
            return;
        }
        // The toast and finish run through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only result 1 counts as success. Any other value shows the failure toast and
                // keeps the screen open.
                if (result == 1) {
                    // The reboot is requested before the screen closes.
                    NativeCaller.PPPPRebootDevice(SWifiSettingActivity.this.did);
                    ToastUtils.showToast(SWifiSettingActivity.this, R.string.wifi_change_ok);
                    finish();
                } else {
                    ToastUtils.showToast(SWifiSettingActivity.this, R.string.wifi_change_failed);
                }
            }
        });
    }
}
