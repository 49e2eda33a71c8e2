package vstc.vscam.widgets.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import vstc.vscam.able.ExitLoginCallBack;
import vstc.vscam.client.R;

/**
 * A two-choice dialog; its type picks the texts and comes back to the callback with the choice
 * (1: the first button, 2: the second). Type 3: the camera search failed (search again, search
 * the LAN); type 6: the Wi-Fi change failed (back, try again). With a text of its own: refuse (1),
 * agree (2).
 */
public class ExitLoginDialog extends Dialog implements View.OnClickListener {
    private ExitLoginCallBack callBack;
    private int type;

    public ExitLoginDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_exit_login);
        findViewById(R.id.exit_login_option1).setOnClickListener(this);
        findViewById(R.id.exit_login_option2).setOnClickListener(this);
    }

    public void setExitLoginCallback(ExitLoginCallBack callBack) {
        this.callBack = callBack;
    }

    public void showDialog(int type) {
        this.type = type;
        int msg = R.string.search_failed_msg, option1 = R.string.search_again, option2 = R.string.search_lan;
        if (type == 6) {
            msg = R.string.wifi_change_failed;
            option1 = R.string.back;
            option2 = R.string.try_again;
        }
        if (type == 4) { // reboot the camera (cancel, OK)
            msg = R.string.reboot_prompt;
            option1 = R.string.str_cancel;
            option2 = R.string.str_ok;
        }
        ((TextView) findViewById(R.id.exit_login_msg)).setText(msg);
        ((Button) findViewById(R.id.exit_login_option1)).setText(option1);
        ((Button) findViewById(R.id.exit_login_option2)).setText(option2);
        show();
    }

    public void showDialog(int type, String text) {
        this.type = type;
        ((TextView) findViewById(R.id.exit_login_msg)).setText(text);
        ((Button) findViewById(R.id.exit_login_option1)).setText(R.string.dialog_refuse);
        ((Button) findViewById(R.id.exit_login_option2)).setText(R.string.dialog_agree);
        show();
    }

    public void cancelDialog() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (callBack != null) {
            callBack.exitLogin(v.getId() == R.id.exit_login_option1 ? 1 : 2, type);
        }
    }
}
