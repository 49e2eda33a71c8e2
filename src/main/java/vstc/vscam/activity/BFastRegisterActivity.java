/*
 * Reads the account and password from the form and posts them to the registration endpoint. On
 * HTTP 200 it finishes with RESULT_OK, carrying both values. A 409 says the account exists, any
 * other code is shown by number, and a failed request shows the timeout message.
 */
package vstc.vscam.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.common.R;

import java.net.HttpURLConnection;

import vstc.vscam.mk.utils.LogToastTools;
import vstc.vscam.utils.ToastUtils;
import vstc2.net.okhttp.ApiCallBack;
import vstc2.net.okhttp.ParamsForm;
import vstc2.net.okhttp.VscamApi;

/**
 * Registers an account on the cloud and returns it ("account", "pwd") to the login screen.
 */
public class BFastRegisterActivity extends Activity implements View.OnClickListener {
    private EditText et_account, et_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(vstc.vscam.client.R.layout.activity_fast_register);
        et_account = (EditText) findViewById(vstc.vscam.client.R.id.et_register_account);
        et_pwd = (EditText) findViewById(vstc.vscam.client.R.id.et_register_pwd);
        findViewById(vstc.vscam.client.R.id.bt_register_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The account is trimmed, but the password is kept as typed, spaces included.
        final String account = et_account.getText().toString().trim();
        final String pwd = et_pwd.getText().toString();
        // Empty fields end the click silently, and no request is sent.
        if (account.isEmpty() || pwd.isEmpty()) {
            return;
        }
        VscamApi.L().runPost("https://api.camcloud.example/user/register", ParamsForm.getRegisterParams(account, pwd), new ApiCallBack() {
            @Override
            public void onFailure(String msg) {
                // Every failure shows the timeout message, whatever its cause.
                ToastUtils.showInThread(BFastRegisterActivity.this, R.string.smart_login_time_timeout);
            }

            @Override
            public void onResponse(int code, String json) {
                if (code == HttpURLConnection.HTTP_OK) {
                    // setResult and finish are moved from the callback onto the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The captured finals carry the values that were submitted, not the
                            // fields' current text.
                            setResult(RESULT_OK, new Intent().putExtra("account", account).putExtra("pwd", pwd));
                            finish();
                        }
                    });
                } else if (code == HttpURLConnection.HTTP_CONFLICT) {
                    ToastUtils.showInThread(BFastRegisterActivity.this, R.string.login_register_exists);
                } else {
                    // Any other status, such as 500, is shown as its number.
                    LogToastTools.showServiceToast("" + code);
                }
            }
        });
    }
}
