/*
 * Shares the dialog_dual_auth layout with the other dual-authentication dialogs and fills its text
 * from dual_auth_major_added with the camera's name. showDialog wires OK to dismiss the dialog and
 * then report the button's id through onSelectListennner.
 */
package vstc.vscam.mk.dualauthentication.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import vstc.vscam.client.R;

/**
 * Tells the user the camera is now theirs as its major account; OK closes it and reports.
 */
public class DualAuthenticationDescriptionNewDialog extends Dialog {
    private final onSelectListennner listener;

    public interface onSelectListennner {
        void onFinsh(int id);
    }

    public DualAuthenticationDescriptionNewDialog(Context context, String cameraName, onSelectListennner listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dialog_dual_auth);
        // cameraName fills the format argument of dual_auth_major_added.
        String msg = context.getString(R.string.dual_auth_major_added, cameraName);
        ((TextView) findViewById(R.id.dual_auth_msg)).setText(msg);
    }

    /**
     * OK responds only when the dialog is shown through this method, which attaches the click
     * listener before show().
     */
    public void showDialog() {
        findViewById(R.id.dual_auth_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onFinsh(v.getId());
            }
        });
        show();
    }

    public void cancelDialog() {
        dismiss();
    }
}
