package vstc.vscam.widgets.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.common.R;

import vstc.vscam.able.ExitLoginCallBack;

/**
 * A question with agree and refuse; the callback gets 2 for agree and 1 for refuse.
 */
public class ExitLoginDialog {
    private final Context context;
    private ExitLoginCallBack callback;

    public ExitLoginDialog(Context context) {
        this.context = context;
    }

    public void setExitLoginCallback(ExitLoginCallBack callback) {
        this.callback = callback;
    }

    public void showDialog(final int type, String text) {
        new AlertDialog.Builder(context)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.exitLogin(2, type);
                    }
                })
                .setNegativeButton(R.string.dialog_refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.exitLogin(1, type);
                    }
                })
                .show();
    }
}
