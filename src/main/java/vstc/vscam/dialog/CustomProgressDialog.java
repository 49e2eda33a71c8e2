/*
 * A dialog whose show arms a timer on the main looper. If the timer fires while the dialog is
 * still showing, it cancels the dialog and passes it to the listener, when there is one. Instances
 * come only from createDialog, which fixes the time-out and listener for the dialog's life.
 */
package vstc.vscam.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import vstc.vscam.client.R;

/**
 * A waiting dialog that closes itself after its time-out and tells its listener.
 */
public class CustomProgressDialog extends Dialog {
    private final long timeout;
    private final OnTimeOutListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutRun = new Runnable() {
        @Override
        public void run() {
            // A dialog closed before the time-out is left alone, and the listener is not called.
            if (isShowing()) {
                cancel();
                if (listener != null) {
                    listener.onTimeOut(CustomProgressDialog.this);
                }
            }
        }
    };

    private CustomProgressDialog(Context context, long timeout, OnTimeOutListener listener) {
        super(context);
        this.timeout = timeout;
        this.listener = listener;
        setContentView(R.layout.dialog_custom_progress);
    }

    public static CustomProgressDialog createDialog(Context context, long timeout, OnTimeOutListener listener) {
        return new CustomProgressDialog(context, timeout, listener);
    }

    @Override
    public void show() {
        super.show();
        // Removing the pending run first means showing again restarts the countdown instead of
        // arming a second timer.
        handler.removeCallbacks(timeoutRun);
        handler.postDelayed(timeoutRun, timeout);
    }

    public interface OnTimeOutListener {
        void onTimeOut(Dialog dialog);
    }
}
