/*
 * An alert with the given message, an action button with the given text and a cancel button; both
 * buttons report to one listener, true or false. setOkListenner must be called before either
 * button is pressed, because the handlers call the field directly.
 */
package vstc.vscam.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.common.R;

import vstc.vscam.rx.RxOnFinishListenner;

/**
 * A message with an action button (the listener gets true) and a cancel button (false).
 */
public class NetWorkErrDialog extends AlertDialog {
    private RxOnFinishListenner<Boolean> okListenner;

    public NetWorkErrDialog(Context context, String button, String content) {
        super(context);
        setMessage(content);
        // Back and outside taps do not close it, so the user leaves through one of the two
        // buttons.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, button, new OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                okListenner.onFinish(true);
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                okListenner.onFinish(false);
            }
        });
    }

    public void setOkListenner(RxOnFinishListenner<Boolean> listenner) {
        okListenner = listenner;
    }
}
