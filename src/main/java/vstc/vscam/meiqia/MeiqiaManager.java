package vstc.vscam.meiqia;

import android.app.Activity;
import android.content.Context;

import com.common.util.MySharedPreferenceUtil;
import com.user.VstcMeiqiaManager;

/**
 * The app's side of the online customer service: hands its calls on to VstcMeiqiaManager, the
 * chat opened for the logged-in user's id.
 */
public class MeiqiaManager {
    private static final MeiqiaManager INSTANCE = new MeiqiaManager();

    public static MeiqiaManager l() {
        return INSTANCE;
    }

    public void init(Context context) {
        VstcMeiqiaManager.getInstance().init(context);
    }

    public void registerOnlineService(Activity activity) {
        VstcMeiqiaManager.getInstance().registerOnlineService(activity);
    }

    public void unRegisterOnlineService(Activity activity) {
        VstcMeiqiaManager.getInstance().unRegisterOnlineService(activity);
    }

    public void online_service(Context context) {
        VstcMeiqiaManager.getInstance().enterOnlineService(context, userid(context));
    }

    /** The chat with the service groups for Chinese, English and the other languages. */
    public void online_serviceOther(Context context, String chID, String enID, String defID) {
        VstcMeiqiaManager.getInstance().enterOnlineServiceOther(context, userid(context), chID, enID, defID);
    }

    private static String userid(Context context) {
        return MySharedPreferenceUtil.getString(context, "userid", "");
    }
}
