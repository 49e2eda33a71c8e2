/*
 * Keeps per-camera dual-authentication data: the permission level, the dual-authentication status,
 * the laws password and the camera name. Each value is written either to the database through
 * DatabaseUtil, opened and closed around each call, or to the in-memory LocalCameraData. The
 * single lazily created instance also holds a list of per-device config statuses, where a status
 * of 3 is consumed once by checkCodeConfigStatus. Two SharedPreferences files hold a password and
 * an open flag for each uid. updateLawsPwdToServer builds a JSON body from login data, preferences
 * and the LocalCameraData list, posts it from a new thread, and saves the password locally only
 * after a 200 reply.
 */
package vstc.vscam.mk.dualauthentication.crl;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.vscam.BaseApplication;
import vstc.vscam.data.LocalCameraData;
import vstc.vscam.data.LoginData;
import vstc.vscam.utils.LogTools;
import vstc.vscam.utils.MySharedPreferenceUtil;
import vstc.vscam.utilss.DatabaseUtil;

import vstc2.net.okhttp.ApiCallBack;
import vstc2.net.okhttp.VscamApi;

/**
 * 存储设备权限密码
 * 
 */
public class PermissionPwdInfo {
    /**
     * Created in the constructor. Every database method still checks it for null and opens and
     * closes it around a single call, so no connection stays open between calls.
     */
    private DatabaseUtil dbUtil = null; // 数据库
    // 这里的Map，用在权限移动、不提示密码的问题上。
    private ArrayList<Map<String, Object>> cameraConfigMap = new ArrayList<Map<String, Object>>();

	/**
	 * Reassigned by each SharedPreferences method to the file that method uses, so it only
	 * reflects the last call.
	 */
	private SharedPreferences prefer;
    /**
     * 单例
     */
    private static volatile PermissionPwdInfo INS = null;
    private PermissionPwdInfo(){
    	dbUtil = new DatabaseUtil(BaseApplication.getContext());
    }

    /**
     * Double-checked locking. The volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads that both saw null from
     * each creating one.
     */
    public static PermissionPwdInfo getInstance() {
        if (INS == null) {
            synchronized (PermissionPwdInfo.class) {
                if (INS == null) {
                    INS = new PermissionPwdInfo();
                }
            }
        }
        return INS;
    }

    /**
     * Null or empty uid or permission is skipped, so an empty value never overwrites a stored one.
     */
    public void putPermissionTodb(String uid, String permission) {
        if (uid == null || uid.isEmpty()) return;
        if (permission == null || permission.isEmpty()) return;
        if (dbUtil != null) {
            dbUtil.open();
            dbUtil.updateCameraPermission(uid, permission);
            dbUtil.close();
        }
    }

    /**
     * Updates memory only and leaves the database alone, so a caller that wants both must also
     * call putPermissionTodb.
     */
    public void putPermissionToLocal(String uid, String permission) {
        if (uid == null || uid.isEmpty()) return;
        if (permission == null || permission.isEmpty()) return;
        LocalCameraData.updateCameraPermission(uid, permission);
    }

    /**
     * Reads memory first and falls back to the database only when memory gives null or empty. Any
     * result other than "camera_major" or "camera_minor" becomes "camera_general", including null
     * or an unknown value such as "admin". Callers therefore only ever see one of these three
     * strings.
     */
    public String getPermission(String uid) {
        if (uid == null || uid.isEmpty()) return "camera_general";

        // 先从内存中获取
        String returnStr = LocalCameraData.getCameraPermission(uid);
        if (returnStr == null || returnStr.isEmpty()) {
            if (dbUtil != null) {
                dbUtil.open();
                returnStr = dbUtil.fetchAllCameraPermission(uid);
                dbUtil.close();
            }
        }
        if (returnStr != null) {
            if (returnStr.equals("camera_major")) {
                returnStr = "camera_major";
            } else if (returnStr.equals("camera_minor")) {
                returnStr = "camera_minor";
            } else {
                returnStr = "camera_general";
            }
        } else {
            returnStr = "camera_general";
        }
        return returnStr;
    }

    /**
     * Unlike the permission setters, the status gets no range or value check, so any int,
     * including 0, is written.
     */
    public void putDualAuthenticationStatusTodb(String uid, int status) {
        if (uid == null || uid.isEmpty()) return;
        if (dbUtil != null) {
            dbUtil.open();
            dbUtil.updateCameraDualAuthentication(uid, status);
            dbUtil.close();
        }
    }

    public void putDualAuthenticationStatusToLocal(String uid, int status) {
        if (uid == null || uid.isEmpty()) return;
        LocalCameraData.updateCameraDualAuthenticationStatus(uid, status);
    }

    /**
     * The camera's status as last put to memory; 0 (off) when none is known.
     */
    public int getDualAuthenticationStatus(String uid) {
        return LocalCameraData.getCameraDualAuthenticationStatus(uid);    // 默认全部关闭
    }

    // 保存密码
    public void saveLawsPwd(String uid, String pwd) {
        // This is the database variant. The overload that takes a Context writes to
        // SharedPreferences instead, and this class does not keep the two stores in step.
        if (uid == null || uid.isEmpty()) return;
        if (pwd == null || pwd.isEmpty()) return;
        if (dbUtil != null) {
            dbUtil.open();
            dbUtil.updateCameraLawsPwd(uid, pwd);
            dbUtil.close();
        }
    }

    /**
     * Returns "" for a null or empty uid, or when dbUtil is null; otherwise returns whatever the
     * database fetch gives.
     */
    public String getLawsPwd(String uid) {
        if (uid == null || uid.isEmpty()) return "";
        String pwd = "";
        if (dbUtil != null) {
            dbUtil.open();
            pwd = dbUtil.fetchAllCameraLawsPwd(uid);
            dbUtil.close();
        }
        return pwd;
    }

    /**
     * Linear scan that is true when some entry's "camera_id" equals deviceId. A null deviceId
     * always gives false, so putCameraConfigStatus appends a fresh entry for it on every call.
     */
    private boolean checkCameraConfig(String deviceId) {
        if (cameraConfigMap.isEmpty()) return false;
        int size = cameraConfigMap.size();
        for (int i = 0; i < size; i++) {
            Map<String, Object> map = cameraConfigMap.get(i);
            String cameraId = (String) map.get("camera_id");
            if (deviceId != null && cameraId != null)
                if (deviceId.equals(cameraId))
                    return true;
        }
        return false;
    }
    /**
     * Changes the existing entry for deviceId in place, or else appends a new one. Example:
     * put("A",3) followed by put("A",1) leaves a single entry for A with status 1.
     */
    public void putCameraConfigStatus(String deviceId, int status) {
        if (checkCameraConfig(deviceId)) { // 有该设备id保存过一个状态了
            int size = cameraConfigMap.size();
            for (int i = 0; i < size; i++) {
                Map<String, Object> map = cameraConfigMap.get(i);
                String cameraId = (String) map.get("camera_id");
                if (deviceId != null && cameraId != null)
                    if (deviceId.equals(cameraId)) {
                        map.put("camera_status", status);
                        break;
                    }
            }
        } else { // 未保存过状态
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("camera_id", deviceId);
            map.put("camera_status", status);
            cameraConfigMap.add(map);
        }
    }

    /**
     * Returns 0 when the device has no entry or its entry has no "camera_status"; the cast unboxes
     * the stored Integer.
     */
    public int getCameraConfigStatus(String deviceId) {
        int status_ = 0;
        if (checkCameraConfig(deviceId)) { // 存在该ID的status记录
            for (int i = 0; i < cameraConfigMap.size(); i++) {
                Map<String, Object> map = cameraConfigMap.get(i);
                String cameraId = (String) map.get("camera_id");
                if (cameraId != null && deviceId != null)
                    if (cameraId.equals(deviceId)) {
                        if (map.containsKey("camera_status")) // 有这个键
                            status_ = (int) map.get("camera_status");
                        break;
                    }
            }
        }
        return status_;
    }

    /**
     * Finds the first entry, across all devices, whose status is 3, resets it to 0 and returns
     * true. Each stored 3 is therefore reported once. After put("A",3), the first call returns
     * true and the next returns false, unless 3 is stored again.
     */
    public boolean checkCodeConfigStatus() {
        if (cameraConfigMap.isEmpty()) return false;
        int size = cameraConfigMap.size();
        for (int i = 0; i < size; i++) {
            Map<String, Object> map = cameraConfigMap.get(i);
            String cameraId = (String) map.get("camera_id");  // 设备ID
            int status = (int) map.get("camera_status");    // 设备状态
            if (status == 3) { // 有提示保存密码
                map.put("camera_status", 0); // 提示过一次就重置为0
                return true;
            }
        }
        return false;
    }

    /**
     * Keyed by uid in the "dualauthentication_lawspwd_save" file; commit writes synchronously
     * before returning.
     */
    public void saveLawsPwd(Context context, String uid, String pwd) {
		prefer = context.getSharedPreferences("dualauthentication_lawspwd_save",  Context.MODE_PRIVATE);
		prefer.edit().putString(uid,  pwd).commit();
	}

	/**
	 * Returns "" when nothing is stored for this uid.
	 */
	public String getLawsPwd(Context context, String uid) {
		prefer = context.getSharedPreferences("dualauthentication_lawspwd_save",  Context.MODE_PRIVATE);
		return prefer.getString(uid, "");
	}	

	/**
	 * Removes the saved passwords of all uids at once, not just one.
	 */
	public void clearLawsPwd(Context context){
		prefer = context.getSharedPreferences("dualauthentication_lawspwd_save",  Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefer.edit();
		edit.clear();
		edit.commit();
	}



	/**
	 * Uses a different file from the passwords. The return value is commit's success flag.
	 */
	public boolean saveDualauthenticationPwdOpen(Context context, String uid, boolean open) {
        prefer = context.getSharedPreferences("dualauthentication_lawspwd",  Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefer.edit();
		edit.putBoolean(uid,  open);
		return edit.commit();
	}

	/**
	 * Returns defValue when this uid was never saved or the file has been cleared.
	 */
	public boolean getDualauthenticationPwdOpen(Context context, String uid, boolean defValue) {
        prefer = context.getSharedPreferences("dualauthentication_lawspwd",  Context.MODE_PRIVATE);
		return prefer.getBoolean(uid, defValue);
	}	

	/**
	 * Clears the open flags of every uid together.
	 */
	public void clearDualauthenticationPwdOpen(Context context){
        prefer = context.getSharedPreferences("dualauthentication_lawspwd",  Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefer.edit();
		edit.clear();
		edit.commit();
	}

    /**
     * Reports the outcome of updateLawsPwdToServer. It is called from inside the ApiCallBack
     * methods; this class does not switch it to another thread.
     */
    public interface  StatusCallBack{
        void success();
        void failed();
    }

    /**
     * The request runs on a new thread. The password is saved locally only after a 200 reply. Any
     * other code calls failed.
     */
    public void updateLawsPwdToServer(final Context mContext, final String uid, final String lawspwd, final StatusCallBack mStatusCallBack){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The device's setup time and top flag go into "info" as the strings "sort" and
                // "isTop" ("1" or "0").
                long sort = MySharedPreferenceUtil.getDeviceInformationLong(mContext, uid, "device_set_up_time");
                boolean isTop = MySharedPreferenceUtil.getDeviceInformationBoloean(mContext, uid, "device_set_up_flag");
                JSONObject jsonParam = new JSONObject();
                // A JSONException only skips the puts after the one that threw; the request is
                // still sent with whatever was added before.
                try {
                    jsonParam.put("authkey", LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
                    jsonParam.put("did", uid);
                    jsonParam.put("userid", MySharedPreferenceUtil.getString(mContext,"userid",""));
                    //info
                    JSONObject infoObject = getInfoJson(mContext, uid);
                    infoObject.put("lawspwd", lawspwd);
                    infoObject.put("sort", ""+sort);
                    infoObject.put("isTop",isTop?"1":"0");
                    jsonParam.put("info",infoObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogTools.info("set","update to server did="+uid);
                VscamApi.L().runPost("https://api.vendor.example/device/v2/update",
                        jsonParam.toString(), new ApiCallBack() {
                            @Override
                            public void onFailure(String msg) {
                                // On a transport failure nothing is saved locally.
                                LogTools.info("set","update to server onFailure msg="+msg);
                                if ( mStatusCallBack != null ){
                                    mStatusCallBack.failed();
                                }
                            }

                            @Override
                            public void onResponse(final int code, String json) {
                                LogTools.info("set","update to server onResponse code="+code+", json="+json);
                                // Only code 200 counts as success. The password is saved through
                                // the Context overload before success() runs, so the callback can
                                // read it back with getLawsPwd(context, uid).
                                if ( code == 200 ){
                                    saveLawsPwd(mContext, uid, lawspwd);

                                    if ( mStatusCallBack != null ){
                                        mStatusCallBack.success();
                                    }
                                } else if ( mStatusCallBack != null ){
                                    mStatusCallBack.failed();
                                }
                            }
                        });
            }
        }).start();
    }

    /**
     * Looks up the device's name and login password in LocalCameraData.listItems by "cameraid". If
     * no item matches, both stay "" and are sent empty. "push" is always "1".
     */
    private JSONObject getInfoJson(Context context, String deviceId){
        String name = "";
        String pwd = "";
        for ( Map<String, Object> item : LocalCameraData. listItems ){
            String cameraId = (String) item.get("cameraid");    // 设备ID
            if ( deviceId.equals(cameraId)){
                pwd = (String) item.get("camera_pwd");    // 设备PWD
                name = (String) item.get("camera_name");    // 设备NAME
                break;
            }
        }

        JSONObject jsonInfo = new JSONObject();
        try {
            String model = MySharedPreferenceUtil.getModel(context, deviceId);
            jsonInfo.put("model", model);
            jsonInfo.put("push", "1");
            jsonInfo.put("name", name);
            jsonInfo.put("password", pwd);    // 设备登录密码
            jsonInfo.put("encryptionPwd", MySharedPreferenceUtil.getDeviceInformation(context, deviceId, "save_device_pwd_key"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonInfo;
    }

    /**
     * Walks the getPwdCamera cursor, reading column 0 as the uid and column 1 as the password, and
     * returns the first match or "". The cursor is closed before the database is.
     */
    private String getCameraPwd(String uid) {
        String pwd = "";
        if (dbUtil != null) {
            dbUtil.open();
            Cursor cursor = dbUtil.getPwdCamera();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String uid_ = cursor.getString(0);
                    if (uid.equals(uid_)) {
                        pwd = cursor.getString(1);
                        break;
                    }
                }
                cursor.close();
            }
            dbUtil.close();
        }
        return pwd;
    }

    /**
     * Uses the same null and empty guards as the permission setters, so a blank name is never
     * written.
     */
    public void putCameraNameTodb(String uid, String name) {
        if (uid == null || uid.isEmpty()) return;
        if (name == null || name.isEmpty()) return;
        if (dbUtil != null) {
            dbUtil.open();
            dbUtil.updateCameraName(uid, name);
            dbUtil.close();
        }
    }

    /**
     * Updates the in-memory counterpart of putCameraNameTodb and does not touch the database.
     */
    public void putCameraNameToLocal(String uid, String name) {
        if (uid == null || uid.isEmpty()) return;
        if (name == null || name.isEmpty()) return;
        LocalCameraData.upDateCameraName(uid, name);
    }
}
