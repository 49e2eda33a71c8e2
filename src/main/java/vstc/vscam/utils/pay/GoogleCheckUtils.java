package vstc.vscam.utils.pay;

import android.content.Context;

import com.common.util.AppUtils;

/**
 * Whether the phone has Google's services, which Google Play billing needs.
 */
public class GoogleCheckUtils {

    public static boolean isGooglePhone(Context context) {
        return AppUtils.checkApkExist(context, "com.google.android.gms");
    }
}
