/*
 * Checks the form account first, so an empty account is reported even when the password is empty
 * too. With both fields filled, it hands them to the BLoginFastActivity instance held by
 * ActivityManagerUtils, which does the login; this screen makes no network call itself.
 */
package vstc.vscam.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.common.R;

import vstc.vscam.push.ActivityManagerUtils;
import vstc.vscam.utils.ToastUtils;

/**
 * The account and password login screen. It logs in through the login screen under it
 * (BLoginFastActivity, kept in ActivityManagerUtils), which opens the main screen and closes both.
 */
public class BLoginDralenexActivity extends Activity implements View.OnClickListener {
    private EditText et_account, et_accpwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(vstc.vscam.client.R.layout.activity_login_dralenex);
        et_account = (EditText) findViewById(vstc.vscam.client.R.id.et_account);
        et_accpwd = (EditText) findViewById(vstc.vscam.client.R.id.et_accpwd);
        findViewById(vstc.vscam.client.R.id.button_login).setOnClickListener(this);
        ActivityManagerUtils.getInstance().addActivity(this);
    }

    @Override
    public void onClick(View view) {
        // The account is trimmed, but the password is kept as typed.
        String account = et_account.getText().toString().trim();
        String pwd = et_accpwd.getText().toString();
        if (account.isEmpty()) {
            ToastUtils.showToast(this, R.string.account_no_empty);
        } else if (pwd.isEmpty()) {
            ToastUtils.showToast(this, R.string.pwd_no_empty);
        } else {
            // This depends on a BLoginFastActivity being registered in ActivityManagerUtils while
            // this screen is open.
            ActivityManagerUtils.getInstance().getActivity(BLoginFastActivity.class).loginAccount(account, pwd);
        }
    }
}
