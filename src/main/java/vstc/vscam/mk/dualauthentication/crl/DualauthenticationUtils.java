package vstc.vscam.mk.dualauthentication.crl;

import android.content.Context;

import com.common.data.LoginData;

import org.json.JSONException;
import org.json.JSONObject;

import vstc2.net.okhttp.ApiCallBack;
import vstc2.net.okhttp.ParamsForm;
import vstc2.net.okhttp.VscamApi;

/**
 * Server look-ups of dual authentication: who manages a camera, and that user's name and photo.
 */
public class DualauthenticationUtils {

    public interface callBackGetManagerUserid {
        /** The major account's user id, "" when there is none or it cannot be read. */
        void CallbackUserid(String managerUserid);
    }

    public interface callBackGetUserName {
        void CallbackUserName(String managerName, String managerPhoto);
    }

    /** Asks who manages the camera the user wants to add as a minor account. */
    public static void checkMinorUserAdd(String userid, String name, String uid, String pwd, boolean isDual,
                                         final callBackGetManagerUserid callBack) {
        String params = ParamsForm.json("authkey", LoginData.LOGIN_SUCESS_AUTHKEY_NEW, "userid", userid, "did", uid,
                "name", name, "pwd", pwd, "dual", isDual);
        VscamApi.L().runPost("https://api.vendor.example/device/v2/manager", params, new ApiCallBack() {
            @Override
            public void onFailure(String msg) {
                callBack.CallbackUserid("");
            }

            @Override
            public void onResponse(int code, String json) {
                callBack.CallbackUserid(code == 200 ? field(json, "manager") : "");
            }
        });
    }

    public static void getUserInfo(String managerUserid, final callBackGetUserName callBack) {
        String params = ParamsForm.json("userid", managerUserid);
        VscamApi.L().runPost("https://api.vendor.example/user/public/show", params, new ApiCallBack() {
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onResponse(int code, String json) {
                if (code == 200) {
                    callBack.CallbackUserName(field(json, "name"), field(json, "avatar"));
                }
            }
        });
    }

    private static String field(String json, String key) {
        try {
            return new JSONObject(json).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    /** Re-checks the cameras' P2P dual authentication when an adding screen closes; no check is pending in the program yet. */
    public static void reCheckDualauthenticationP2P(Context context) {
    }
}
