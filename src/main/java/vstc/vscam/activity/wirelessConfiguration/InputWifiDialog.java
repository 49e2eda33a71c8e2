/*
 * Shows one password box with cancel and OK buttons, both handled by onClick.
 */
package vstc.vscam.activity.wirelessConfiguration;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import vstc.vscam.able.InputWifiCallBack;
import vstc.vscam.client.R;

/**
 * Asks for the Wi-Fi password; reports cancel (action 1) or confirm (action 2) with it.
 */
public class InputWifiDialog extends Dialog implements View.OnClickListener {
    /**
     * Optional. While it is null, either button only closes the dialog.
     */
    private InputWifiCallBack callBack;

    public InputWifiDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_input_wifi);
        findViewById(R.id.input_wifi_cancel).setOnClickListener(this);
        findViewById(R.id.input_wifi_ok).setOnClickListener(this);
    }

    public void setInputWifiCallback(InputWifiCallBack callBack) {
        this.callBack = callBack;
    }

    public void showDialog() {
        show();
    }

    public void cancelDialog() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback on either button.
        dismiss();
        if (callBack != null) {
            String pwd = ((EditText) findViewById(R.id.input_wifi_pwd)).getText().toString();
            // OK reports 2, and any other clicked view (here only cancel) reports 1. The untrimmed
            // password is sent in both cases.
            callBack.inputWifi(v.getId() == R.id.input_wifi_ok ? 2 : 1, pwd);
        }
    }
}
