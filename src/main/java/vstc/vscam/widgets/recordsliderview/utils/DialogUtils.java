package vstc.vscam.widgets.recordsliderview.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The waiting dialogs.
 */
public class DialogUtils {

    /** Shows a waiting dialog with the message. */
    public static ProgressDialog showCustomDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
