package vstc.vscam.utils;

import android.content.Context;

import com.common.R;
import com.common.util.AppUtils;

/**
 * Whether the apps of the sign-in platforms are installed.
 */
public class PackUtils {

    /** WeChat is installed; if not and showTip, the user is told. */
    public static boolean isWeixinAvilible(Context context, boolean showTip) {
        boolean has = AppUtils.checkApkExist(context, "com.tencent.mm");
        if (!has && showTip) {
            ToastUtils.showToast(context, R.string.login_wechat_not_installed);
        }
        return has;
    }

    public static boolean isHasFacebook(Context context) {
        return AppUtils.checkApkExist(context, "com.facebook.katana");
    }

    /** The Alipay apps. */
    public static String ALI = "com.eg.android.AlipayGphone";
    public static String ALI2 = "hk.alipay.wallet";

    /** Whether the app of this package is installed. */
    public static boolean checkPackage2(Context context, String packageName) {
        return AppUtils.checkApkExist(context, packageName);
    }

    /** Whether Google Play is on the phone, to buy through it. */
    public static boolean isGoogle(Context context) {
        return AppUtils.checkApkExist(context, "com.android.vending");
    }
}
