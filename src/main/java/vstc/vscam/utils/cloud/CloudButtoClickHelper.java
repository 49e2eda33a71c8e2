/*
 * Queries a cloud-storage SDK with the stored user id and the auth key held in LoginData. The
 * coupon and point-balance buttons share one balance query and show the chosen figure, or a
 * failure message, in an OK dialog on the given context. The cloud button first checks the
 * session; when it is live it opens the cloud web screen with user id, key, camera id and
 * password, then reports the login answer to the listener.
 */
package vstc.vscam.utils.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.common.data.LoginData;
import com.common.util.MySharedPreferenceUtil;

import cn.dralenex.cloudstorage.BalanceQuery;
import cn.dralenex.cloudstorage.CloudStorage;
import cn.dralenex.cloudstorage.common.Canceler;
import cn.dralenex.cloudstorage.common.CommonCallback;
import cn.dralenex.cloudstorage.entity.BalanceInfo;
import vstc.vscam.activity.tools.CloudWebActivity;
import vstc.vscam.client.R;
import vstc.vscam.rx.RxOnFinishListenner;
import vstc.vscam.utils.LogTools;

/**
 * The cloud-storage buttons: a camera's cloud storage, the user's point balance and coupons,
 * through the cloud-storage SDK.
 */
public class CloudButtoClickHelper {
    /**
     * Eagerly built single instance handed out by l(); it keeps no state of its own.
     */
    private static final CloudButtoClickHelper INSTANCE = new CloudButtoClickHelper();

    public static CloudButtoClickHelper l() {
        return INSTANCE;
    }

    /**
     * The user id is read from the shared store and is an empty string when none is kept.
     */
    public void queryBalanceInfo(Context context, CommonCallback.CancelerCallback<BalanceInfo> callback) {
        BalanceQuery.query(MySharedPreferenceUtil.getString(context, "userid", ""), LoginData.LOGIN_SUCESS_AUTHKEY_NEW, callback);
    }

    /** Shows the user's coupons. */
    public void openCoupon(Context context) {
        show(context, R.string.main_coupons_count);
    }

    /** Shows the user's point balance. */
    public void queryBalance(Context context) {
        show(context, R.string.main_point_balance);
    }

    /**
     * what is a string resource id that serves both as the dialog's label and as the choice of
     * which figure to show.
     */
    private void show(final Context context, final int what) {
        queryBalanceInfo(context, new CommonCallback.CancelerCallback<BalanceInfo>() {
            @Override
            public void onStart(Canceler canceler) {
            }

            @Override
            public void onSuccess(BalanceInfo info) {
                // Coupons count for main_coupons_count; any other id, such as main_point_balance,
                // shows the point balance.
                int value = what == R.string.main_coupons_count ? info.getCouponsCount() : info.getPointBalance();
                new AlertDialog.Builder(context).setMessage(context.getString(what) + ": " + value)
                        .setPositiveButton(R.string.dialog_ok, null).show();
            }

            @Override
            public void onFailure(Throwable throwable) {
                new AlertDialog.Builder(context).setMessage(R.string.main_balance_failed)
                        .setPositiveButton(R.string.dialog_ok, null).show();
            }
        });
    }

    /**
     * Cloud storage for the camera uid: the cloud-storage service first checks that the user's
     * session is live; the listener gets the answer. After a live check the purchase page for the
     * camera (the cloud web page, with uid and pwd) opens.
     */
    public void onCloudButtonClick(final Context context, final String uid, final String pwd, final RxOnFinishListenner<Boolean> listenner) {
        final String userid = MySharedPreferenceUtil.getString(context, "userid", "");
        final String authkey = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
        CloudStorage.checkLogin(userid, authkey, new CommonCallback<Boolean>() {
            @Override
            public void call(Boolean isLogin) {
                LogTools.print("cloud storage " + uid + " login=" + isLogin);
                if (isLogin) {
                    Intent intent = new Intent(context, CloudWebActivity.class).putExtra("userid", userid)
                            .putExtra("authkey", authkey).putExtra("uid", uid).putExtra("pwd", pwd);
                    // Starting an activity from a context that is not an Activity needs
                    // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
                // Called after any navigation, with false as well as true, so the caller hears the
                // answer either way.
                listenner.onFinish(isLogin);
            }
        });
    }
}
