package vstc.vscam.utils.cloud;

import android.app.AlertDialog;
import android.content.Context;

import com.common.data.LoginData;
import com.common.util.MySharedPreferenceUtil;

import cn.dralenex.cloudstorage.BalanceQuery;
import cn.dralenex.cloudstorage.CloudStorage;
import cn.dralenex.cloudstorage.common.Canceler;
import cn.dralenex.cloudstorage.common.CommonCallback;
import cn.dralenex.cloudstorage.entity.BalanceInfo;
import vstc.vscam.client.R;
import vstc.vscam.rx.RxOnFinishListenner;
import vstc.vscam.utils.LogTools;

/**
 * The cloud-storage buttons: a camera's cloud storage, the user's point balance and coupons,
 * through the cloud-storage SDK.
 */
public class CloudButtoClickHelper {
    private static final CloudButtoClickHelper INSTANCE = new CloudButtoClickHelper();

    public static CloudButtoClickHelper l() {
        return INSTANCE;
    }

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

    private void show(final Context context, final int what) {
        queryBalanceInfo(context, new CommonCallback.CancelerCallback<BalanceInfo>() {
            @Override
            public void onStart(Canceler canceler) {
            }

            @Override
            public void onSuccess(BalanceInfo info) {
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
     * session is live; the listener gets the answer. The purchase page for the camera (the cloud
     * web page, with uid and pwd) opens after a live check once that page is in the program.
     */
    public void onCloudButtonClick(Context context, final String uid, String pwd, final RxOnFinishListenner<Boolean> listenner) {
        String userid = MySharedPreferenceUtil.getString(context, "userid", "");
        CloudStorage.checkLogin(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, new CommonCallback<Boolean>() {
            @Override
            public void call(Boolean isLogin) {
                LogTools.print("cloud storage " + uid + " login=" + isLogin);
                listenner.onFinish(isLogin);
            }
        });
    }
}
