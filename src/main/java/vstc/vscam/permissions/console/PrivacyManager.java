package vstc.vscam.permissions.console;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.common.R;
import com.common.util.MySharedPreferenceUtil;

/**
 * The privacy policy the user must accept before signing in. Acceptance is kept under
 * VERSION_CHECK (the accepted policy's version) in the app's store.
 */
public class PrivacyManager {
    public static String VERSION_CHECK = "privacy_version_check";
    /** Version of the policy text in the resources. */
    static final String POLICY_VERSION = "1";
    private static final PrivacyManager INSTANCE = new PrivacyManager();
    private AlertDialog dialog;

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    /** Shows the policy unless it is already accepted. */
    public void privacyCheck(Activity activity, boolean cancelable) {
        if (!POLICY_VERSION.equals(MySharedPreferenceUtil.getString(activity, VERSION_CHECK, ""))) {
            showPrivacyPolicy(activity, cancelable);
        }
    }

    /** Shows the policy; accepting keeps its version under VERSION_CHECK. */
    public void showPrivacyPolicy(final Activity activity, boolean cancelable) {
        if (activity.isFinishing() || (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity)) {
            return;
        }
        dismiss();
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_title)
                .setMessage(R.string.privacy_content)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.dialog_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        MySharedPreferenceUtil.putString(activity, VERSION_CHECK, POLICY_VERSION);
                    }
                })
                .setNegativeButton(R.string.dialog_refuse, null)
                .create();
        dialog.setOwnerActivity(activity);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /** Tells whether the policy is accepted. */
    public void privacyCheck(android.content.Context context, vstc.vscam.rx.RxOnFinishListenner<Boolean> listener) {
        listener.onFinish(POLICY_VERSION.equals(MySharedPreferenceUtil.getString(context, VERSION_CHECK, "")));
    }
}
