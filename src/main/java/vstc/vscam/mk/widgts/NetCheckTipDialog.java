package vstc.vscam.mk.widgts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import vstc.vscam.client.R;
import vstc.vscam.rx.RxOnFinishListenner;

/**
 * Tells the user that the phone's network does not reach the internet (it is on a camera's access
 * point) and to change the network. An empty tip shows the standard one; OK tells the listener, if
 * any.
 */
public class NetCheckTipDialog extends AlertDialog {

    public NetCheckTipDialog(Context context, String tip, final RxOnFinishListenner<Boolean> listenner) {
        super(context);
        setMessage(tip == null || tip.isEmpty() ? context.getString(R.string.net_check_tip) : tip);
        setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listenner != null) {
                    listenner.onFinish(true);
                }
            }
        });
    }

    public void showDialog() {
        show();
    }
}
