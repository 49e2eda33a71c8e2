/*
 * Builds a two-button alert whose message and labels come from the activity's strings; each button
 * passes its click to the one listener set through setOkListenner, and with no listener a click
 * only closes the dialog.
 */
package vstc.vscam.permissions.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import vstc.vscam.client.R;

/**
 * Asks the user to bind an e-mail address to the account: bind or later.
 */
public class BindEmailDialog extends AlertDialog {
    /**
     * Null until setOkListenner is called; both buttons read it at click time, so it may be set
     * any time before the user taps.
     */
    private BindListenner listenner;

    public BindEmailDialog(Activity activity) {
        super(activity);
        setMessage(activity.getString(R.string.main_bind_email_tip));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.main_bind_email_bind), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listenner != null) {
                    listenner.bind();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.dialog_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listenner != null) {
                    listenner.cancle();
                }
            }
        });
    }

    public void setOkListenner(BindListenner listenner) {
        this.listenner = listenner;
    }

    public interface BindListenner {
        void bind();

        void cancle();
    }
}
