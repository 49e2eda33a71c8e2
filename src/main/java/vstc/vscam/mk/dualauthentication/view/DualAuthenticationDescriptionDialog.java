/*
 * Shows the dual-authentication description in dialog_dual_auth. The OK listener is attached only
 * in showDialog; it dismisses the dialog and then reports the id of the pressed button.
 */
package vstc.vscam.mk.dualauthentication.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import vstc.vscam.client.R;

/**
 * Explains dual authentication; OK closes it and reports.
 */
public class DualAuthenticationDescriptionDialog extends Dialog {
    private final onSelectListennner listener;

    public interface onSelectListennner {
        void onFinsh(int id);
    }

    public DualAuthenticationDescriptionDialog(Context context, onSelectListennner listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dialog_dual_auth);
        ((TextView) findViewById(R.id.dual_auth_msg)).setText(R.string.dual_auth_description);
    }

    /**
     * Use this instead of show() so that OK is wired up; each call sets the listener anew.
     */
    public void showDialog() {
        findViewById(R.id.dual_auth_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is already dismissed when onFinsh runs.
                listener.onFinsh(v.getId());
            }
        });
        show();
    }

    public void cancelDialog() {
        dismiss();
    }
}
