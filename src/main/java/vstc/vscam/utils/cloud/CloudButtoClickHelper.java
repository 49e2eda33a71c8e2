package vstc.vscam.utils.cloud;

import android.content.Context;

import com.common.data.LoginData;
import com.common.util.MySharedPreferenceUtil;

import cn.dralenex.cloudstorage.CloudStorage;
import cn.dralenex.cloudstorage.common.CommonCallback;
import vstc.vscam.rx.RxOnFinishListenner;
import vstc.vscam.utils.LogTools;

/**
 * The cloud-storage buttons of the app's screens.
 */
public class CloudButtoClickHelper {
    private static CloudButtoClickHelper instance;

    public static synchronized CloudButtoClickHelper l() {
        if (instance == null) {
            instance = new CloudButtoClickHelper();
        }
        return instance;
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
