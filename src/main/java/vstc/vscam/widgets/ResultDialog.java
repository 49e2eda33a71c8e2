/*
 * Puts the chosen message into the layout's single TextView and shows the dialog. Reusing the
 * instance only replaces the text.
 */
package vstc.vscam.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import vstc.vscam.client.R;

/**
 * Shows the result of an operation; type 5 is the camera's Wi-Fi change.
 */
public class ResultDialog extends Dialog {
    public ResultDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_result);
    }

    public void showDialog(int type, boolean ok) {
        // For example, type 5 with ok false gives wifi_change_failed, and type 2 with ok true
        // gives result_ok.
        int text = type == 5 ? (ok ? R.string.wifi_change_ok : R.string.wifi_change_failed) : (ok ? R.string.result_ok : R.string.result_failed);
        ((TextView) findViewById(R.id.result_text)).setText(text);
        show();
    }
}
