/*
 * Sends the account's bind and unbind requests for a camera as JSON posts through VscamApi,
 * filling in the login auth key and the user id stored in preferences. On a 200 bind reply it
 * broadcasts the camera inside the app's own package; on a 200 unbind reply it drops the camera
 * from LocalCameraData.listItems and from the DatabaseUtil database. In both cases the HTTP code
 * is then passed to the AddCallBack. failed() is called only when the request itself fails, after
 * the bind's retries run out or at once for an unbind.
 */
package vstc.vscam.mk.dualauthentication.crl;

import android.content.Context;
import android.content.Intent;

import com.common.data.LocalCameraData;
import com.common.data.LoginData;
import com.common.util.MySharedPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import vstc.vscam.BaseApplication;
import vstc.vscam.utils.LogTools;
import vstc.vscam.utilss.DatabaseUtil;
import vstc2.net.okhttp.ApiCallBack;
import vstc2.net.okhttp.VscamApi;

/**
 * Binds a camera to the logged-in account on the server, or unbinds it; a bound camera joins the
 * user's cameras (a broadcast marked camera_bound), an unbound one leaves them and the account's database.
 */
public class CameraUpdateToos {
    private static final String ADD_URL = "https://api.vendor.example/device/v2/add";
    private static final String DELETE_URL = "https://api.vendor.example/device/v2/delete";
    /**
     * Created lazily by the synchronized getInstance, so every caller shares this one object.
     */
    private static CameraUpdateToos instance;

    public static synchronized CameraUpdateToos getInstance() {
        if (instance == null) {
            instance = new CameraUpdateToos();
        }
        return instance;
    }

    public interface AddCallBack {
        /** The server's answer: 200 bound, 550 the camera has another major account. */
        void callBack(int result);

        /** The server could not be reached. */
        void failed();
    }

    /** Sends the bind, trying up to tries times while the server cannot be reached. */
    public void addCameraMessage(final CameraUpdateBean bean, final int tries, final AddCallBack callBack) {
        // The application context serves both the user id read and the broadcast sent later from
        // the reply callback.
        final Context context = BaseApplication.getContext();
        JSONObject json = new JSONObject();
        try {
            json.put("authkey", LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
            json.put("userid", MySharedPreferenceUtil.getString(context, "userid", ""));
            json.put("did", bean.uid);
            JSONObject info = new JSONObject();
            info.put("name", bean.name);
            info.put("password", bean.pwd);
            info.put("permission", bean.permission);
            // The server gets isTop as the string "1" or "0", not as a JSON boolean.
            info.put("isTop", bean.isTop ? "1" : "0");
            info.put("model", bean.model);
            json.put("info", info);
        } catch (JSONException e) {
            // The keys are fixed and every value is a string, so this is not expected; it is
            // rethrown unchecked so no partial body is sent.
            throw new IllegalArgumentException(e);
        }
        VscamApi.L().runPost(ADD_URL, json.toString(), new ApiCallBack() {
            @Override
            public void onFailure(String msg) {
                LogTools.debug("camera_config", "add camera failed: " + msg);
                // Each retry rebuilds and resends the whole request. With tries 3 an unreachable
                // server gets three posts, and failed() fires after the third. With tries 0 or 1
                // there is a single attempt.
                if (tries > 1) {
                    addCameraMessage(bean, tries - 1, callBack);
                } else {
                    callBack.failed();
                }
            }

            @Override
            public void onResponse(int code, String json) {
                // Only 200 announces the camera; 550 and any other code just reach callBack.
                if (code == 200) {
                    Intent add = new Intent("object.ipcam.client.camerainforeceiver");
                    add.putExtra("camera_option", 1);
                    add.putExtra("cameraid", bean.uid);
                    add.putExtra("camera_name", bean.name);
                    add.putExtra("camera_user", "admin");
                    add.putExtra("camera_pwd", bean.pwd);
                    add.putExtra("camera_bound", true);
                    // setPackage limits the broadcast to receivers in this app.
                    add.setPackage(context.getPackageName());
                    context.sendBroadcast(add);
                }
                // Runs after the broadcast, so the caller learns the code only once a bound camera
                // has been announced.
                callBack.callBack(code);
            }
        });
    }

    /** Unbinds the camera from the account; once the server has (200), it leaves the user's cameras. */
    public void deleteCameraMessage(final String did, final AddCallBack callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("authkey", LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
            json.put("userid", MySharedPreferenceUtil.getString(BaseApplication.getContext(), "userid", ""));
            json.put("did", did);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // Unlike the bind, a failed unbind is reported at once with no retry.
        VscamApi.L().runPost(DELETE_URL, json.toString(), new ApiCallBack() {
            @Override
            public void onFailure(String msg) {
                callBack.failed();
            }

            @Override
            public void onResponse(int code, String json) {
                if (code == 200) {
                    for (Map<String, Object> camera : LocalCameraData.listItems) {
                        if (did.equals(camera.get("cameraid"))) {
                            LocalCameraData.listItems.remove(camera);
                        }
                    }
                    // The local database row goes too; the database is opened and closed around
                    // this single delete.
                    DatabaseUtil db = new DatabaseUtil(BaseApplication.getContext());
                    db.open();
                    db.deleteCamera(did);
                    db.close();
                }
                callBack.callBack(code);
            }
        });
    }
}
