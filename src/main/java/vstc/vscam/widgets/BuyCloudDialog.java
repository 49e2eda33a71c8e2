/*
 * Builds one AlertDialog in the constructor, titled with the camera name and showing the expiry
 * text, and keeps it for show and cancelDialog. Its single positive button passes the clicked
 * button's code to the listener. The listener field is read at click time, so it can be set before
 * or after showing, and with none set the tap only closes the dialog.
 */
package vstc.vscam.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import vstc.vscam.client.R;

/**
 * Tells that a camera's cloud storage runs out, over its purchase page; the listener hears the
 * tap on the button.
 */
public class BuyCloudDialog {
    private final AlertDialog dialog;
    private onSelectListennner listenner;

    public BuyCloudDialog(Context context, String cameraName, String expirationTime) {
        dialog = new AlertDialog.Builder(context).setTitle(cameraName)
                .setMessage(context.getString(R.string.buy_cloud_expire, expirationTime))
                .setPositiveButton(R.string.buy_cloud_renew, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listenner != null) {
                            // which is always DialogInterface.BUTTON_POSITIVE (-1), since that is
                            // the only button.
                            listenner.onFinsh(which);
                        }
                    }
                }).create();
    }

    public void setOnSelectListenner(onSelectListennner listenner) {
        this.listenner = listenner;
    }

    public void show() {
        dialog.show();
    }

    public void cancelDialog() {
        dialog.dismiss();
    }

    public interface onSelectListennner {
        void onFinsh(int code);
    }
}
