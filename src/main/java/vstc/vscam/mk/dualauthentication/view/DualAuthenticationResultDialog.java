/*
 * A plain Dialog with no content of its own; cancelDialog dismisses it.
 */
package vstc.vscam.mk.dualauthentication.view;

import android.app.Dialog;
import android.content.Context;

/**
 * The result of a dual-authentication step.
 */
public class DualAuthenticationResultDialog extends Dialog {
    public DualAuthenticationResultDialog(Context context) {
        super(context);
    }

    public void cancelDialog() {
        dismiss();
    }
}
