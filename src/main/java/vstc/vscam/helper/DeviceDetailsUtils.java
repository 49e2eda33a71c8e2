package vstc.vscam.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.common.util.LanguageUtil;

public class DeviceDetailsUtils {

    /** Opens a web page: the Chinese one for a phone set to Chinese, else the other. */
    public static void toWeb(Context context, String cnUrl, String otherUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LanguageUtil.isLunarSetting() ? cnUrl : otherUrl));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
