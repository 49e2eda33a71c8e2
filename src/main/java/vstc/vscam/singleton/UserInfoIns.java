/*
 * Singleton that returns the user id and account name saved in shared preferences, each defaulting
 * to an empty string, and the auth key held in the static LoginData.LOGIN_SUCESS_AUTHKEY_NEW
 * field.
 */
package vstc.vscam.singleton;

import android.content.Context;

import com.common.data.LoginData;
import com.common.util.MySharedPreferenceUtil;

/**
 * 登录用户信息单例类
 */
public class UserInfoIns {
    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily, and JVM class initialisation makes that creation thread-safe.
     */
    private static class UserInfoHolder {
        private static UserInfoIns infoInstance = new UserInfoIns();
    }

    public static UserInfoIns getInstance() {
        return UserInfoHolder.infoInstance;
    }

    /**
     * 获取登录前用户ID
     */
    public String getUserid(Context context) {
        return MySharedPreferenceUtil.getString(context, "userid", "");
    }

    /**
     * 获取登录后的认证密钥
     */
    public String getAuthKey(Context context) {
        return LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
    }

    /**
     * 获取登录前用户账号名
     */
    public String getAccountname(Context context) {
        return MySharedPreferenceUtil.getString(context, "accountname", "");
    }

}
