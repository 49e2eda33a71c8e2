package vstc.vscam.permissions.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.common.R;

/**
 * A notice with an OK button.
 */
public class TipRemoveDialog extends AlertDialog {

    public TipRemoveDialog(Context context) {
        super(context);
        setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_ok), (OnClickListener) null);
    }

    /** The notice's text; cancelable lets Back close it. */
    public void setText(String text, boolean cancelable) {
        setMessage(text);
        setCancelable(cancelable);
    }
}
