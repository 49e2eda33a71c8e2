/*
 * Shows a notice that the account was signed in elsewhere. The notice cannot be cancelled, and the
 * work is posted to the main thread so callers on background threads can use it. Its one button
 * blanks the saved login type, starts the login screen in a new task, and finishes the context
 * when it is an Activity. A single shared instance is reached through L().
 */
package vstc.vscam.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.common.util.MySharedPreferenceUtil;

import vstc.vscam.activity.BLoginFastActivity;
import vstc.vscam.client.R;
import vstc.vscam.utils.ThreadUtils;

/**
 * Tells the user the account was logged in elsewhere (on which client, when) and logs out: OK
 * forgets the saved login and opens the login screen.
 */
public class ForcedLogoutDialogHelper {
    private static final ForcedLogoutDialogHelper INSTANCE = new ForcedLogoutDialogHelper();

    public static ForcedLogoutDialogHelper L() {
        return INSTANCE;
    }

    /** Shows the dialog; callable from any thread. */
    public void showDialog(final Context context, final String lastTime, final String clientName) {
        ThreadUtils.getIns().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Builds a new dialog on every call, so repeated calls stack separate dialogs.
                new AlertDialog.Builder(context)
                        .setMessage(context.getString(R.string.main_forced_logout, clientName, lastTime))
                        .setCancelable(false)
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MySharedPreferenceUtil.saveLoginType(context, "");
                                context.startActivity(new Intent(context, BLoginFastActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                if (context instanceof Activity) {
                                    ((Activity) context).finish();
                                }
                            }
                        })
                        .show();
            }
        });
    }
}
