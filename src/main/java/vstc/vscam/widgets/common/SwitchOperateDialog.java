package vstc.vscam.widgets.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.common.R;

/**
 * A notice of a given type with an OK button that calls the listener.
 */
public class SwitchOperateDialog {
    /** The account is signed in on another phone. */
    public static final int TYPE_OTHER_DEVICE = 10;
    private final Context context;

    public SwitchOperateDialog(Context context) {
        this.context = context;
    }

    public void showDialog(int type, final View.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(type == TYPE_OTHER_DEVICE ? R.string.login_other_device_tip : R.string.dialog_ok)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onClick(null);
                    }
                })
                .show();
    }
}
