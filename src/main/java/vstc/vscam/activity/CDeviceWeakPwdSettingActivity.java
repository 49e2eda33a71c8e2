/*
 * Shows one input and an OK button. A click registers this screen as BridgeService's set-Wifi
 * callback, then asks the native layer to replace the old password from the intent with the typed
 * one. The answer is filtered by camera id and moved to the main thread. On result 1 the screen
 * broadcasts the new name-and-password record and closes; any other result shows a failure toast
 * and leaves the screen open.
 */
package vstc.vscam.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.data.LocalCameraData;

import vstc.vscam.client.R;
import vstc.vscam.service.BridgeService;
import vstc.vscam.utils.ToastUtils;
import vstc2.nativecaller.NativeCaller;

/**
 * Changes the camera password (extras camera_pwd, cameraid, camera_name, pppp_status): the new
 * password goes to the camera; once the camera took it, the user's cameras take it through the
 * option-2 camera-info broadcast and the screen closes with result 1010.
 */
public class CDeviceWeakPwdSettingActivity extends Activity implements BridgeService.SetWifiInterface {
    private String did;
    private String newPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_simple_screen);
        // Kept to match callbacks, which can arrive for any camera.
        did = getIntent().getStringExtra("cameraid");
        ((TextView) findViewById(R.id.settings_info_tv)).setText(getIntent().getStringExtra("camera_name"));
        final EditText input = (EditText) findViewById(R.id.settings_input_et);
        input.setVisibility(View.VISIBLE);
        input.setHint(R.string.set_password);
        View ok = findViewById(R.id.settings_ok_btn);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty password is refused; one made of spaces passes.
                if (input.getText().toString().isEmpty()) {
                    ToastUtils.showToast(CDeviceWeakPwdSettingActivity.this, R.string.pwd_no_empty);
                    return;
                }
                // Kept in a field because the callback, not this click, needs it for the
                // broadcast.
                newPwd = input.getText().toString();
                // Registered before the native call so that its answer reaches this screen.
                BridgeService.setSetWifiInterface(CDeviceWeakPwdSettingActivity.this);
                // The old password is the camera_pwd extra from the launching intent.
                NativeCaller.PPPPUserSetting(did, getIntent().getStringExtra("camera_pwd"), newPwd);
            }
        });
    }

    @Override
    public void SetWifiCallBack(final String did, int paramType, final int result) {
        // Only the camera id is matched; paramType is not read.
        if (!did.equals(this.did)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only result 1 counts as success; after any other result the screen stays open,
                // so the user can try again.
                if (result != 1) {
                    ToastUtils.showToast(CDeviceWeakPwdSettingActivity.this, R.string.result_failed);
                    return;
                }
                Intent intent = new Intent("object.ipcam.client.camerainforeceiver");
                intent.putExtra("cameraid", did);
                // The name is read from LocalCameraData, so the record keeps the stored name.
                intent.putExtra("camera_name", LocalCameraData.getCameraName(did));
                intent.putExtra("camera_pwd", newPwd);
                intent.putExtra("camera_option", 2);
                sendBroadcast(intent);
                // 1010 tells the caller the password changed; no data intent is attached.
                setResult(1010);
                finish();
            }
        });
    }
}
