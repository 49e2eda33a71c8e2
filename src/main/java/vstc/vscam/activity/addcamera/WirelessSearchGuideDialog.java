/*
 * Shows the pairing guide layout. Its button closes the dialog and passes the click on to the
 * listener set by the caller.
 */
package vstc.vscam.activity.addcamera;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import vstc.vscam.client.R;

/**
 * Tells how to put the camera into pairing mode; its button starts the pairing.
 */
public class WirelessSearchGuideDialog extends Dialog {
    /**
     * Optional. While it is null, the button only closes the dialog.
     */
    private View.OnClickListener listener;

    public WirelessSearchGuideDialog(Context context, int cameraType) {
        super(context);
        setContentView(R.layout.dialog_wireless_guide);
        findViewById(R.id.guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the next step starts with the guide
                // already gone.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        show();
    }
}
