package vstc.vscam.widgets.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import vstc.vscam.client.R;

/**
 * Asks to confirm an operation; its confirm button runs the listener given with the type.
 */
public class SwitchOperateDialog extends Dialog {
    /** The account is signed in on another phone. */
    public static final int TYPE_OTHER_DEVICE = 10;

    public SwitchOperateDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_switch_operate);
    }

    public void showDialog(int type, final View.OnClickListener listener) {
        ((TextView) findViewById(R.id.switch_operate_msg)).setText(type == TYPE_OTHER_DEVICE
                ? R.string.login_other_device_tip : R.string.search_failed_msg);
        findViewById(R.id.switch_operate_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        show();
    }

    public void cancelDialog() {
        dismiss();
    }
}
