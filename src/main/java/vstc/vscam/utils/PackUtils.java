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
}
