/*
 * Builds request bodies as JSON text. Each getter passes fixed keys alternating with their values
 * to json, which puts the pairs into one object and serializes it.
 */
package vstc2.net.okhttp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON bodies of the cloud API requests.
 */
public class ParamsForm {

    /** A JSON object of the key, value pairs given. */
    public static String json(Object... keyValues) {
        JSONObject obj = new JSONObject();
        try {
            // Steps by two: keyValues[i] is the key and keyValues[i+1] its value. An odd count
            // throws ArrayIndexOutOfBoundsException at the last key.
            for (int i = 0; i < keyValues.length; i += 2) {
                // As with JSONObject.put, a null value removes the key, so a null token leaves out
                // authkey. A repeated key keeps its last value.
                obj.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // put throws JSONException for a null key or a non-finite number such as NaN. It is
            // rethrown unchecked, so callers need no try block.
            throw new IllegalArgumentException(e);
        }
        return obj.toString();
    }

    public static String getAutoLoginParams(String userid, String deviceUUID, String token, String lang) {
        return json("userid", userid, "uuid", deviceUUID, "authkey", token, "language", lang);
    }

    public static String getThirdLoginParams(String openid, String accessToken, String clientType, String deviceUUID,
                                             String osType, String apnsToken, String lang) {
        return json("openid", openid, "access_token", accessToken, "client_type", clientType, "uuid", deviceUUID,
                "os_type", osType, "apns_token", apnsToken, "language", lang);
    }

    public static String checkUserSafetyPwd(String userid, String authkey) {
        return json("userid", userid, "authkey", authkey);
    }

    public static String getUserBaseInfoParams(String account) {
        return json("account", account);
    }

    public static String getNormalLoginParams(String userid, String pwd, String deviceUUID, String deviceModel,
                                              String osType, String lang) {
        return json("userid", userid, "pwd", pwd, "uuid", deviceUUID, "model", deviceModel, "os_type", osType,
                "language", lang);
    }

    public static String getCheckLoginParams(String userid) {
        return json("userid", userid);
    }

    public static String getRegisterParams(String account, String pwd) {
        return json("account", account, "pwd", pwd);
    }

    public static String getUserInfoParams(String authkey, String userid) {
        return json("authkey", authkey, "userid", userid);
    }
}
