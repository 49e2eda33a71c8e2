/*
 * A singleton that keeps per-camera dual-authentication data in three stores: the SQLite database
 * through DatabaseUtil, the LocalCameraData cache, and several SharedPreferences files opened with
 * the application context. Each database method opens the connection, makes one call and closes it
 * again. Most read paths try the cache first, fall back to the database or a preference file, and
 * turn missing or odd values into a fixed default. The singleton also keeps in-memory state that
 * lasts only for the process: a list of per-camera config-status maps, a list of uids without
 * duplicates, and one "home" camera map.
 */
package vstc.vscam.mk.dualauthentication.crl;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.common.data.LocalCameraData;
import com.common.data.LoginData;
import com.common.util.MySharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vstc.vscam.BaseApplication;
import vstc.vscam.db.LoginTokenDB;
import vstc.vscam.utilss.DatabaseUtil;

public class DualauthenticationData {

    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a reference to a half-built instance.
     */
    private static volatile DualauthenticationData INS = null;

    /**
     * Built once in the constructor from the application context. The methods below open it before
     * each query and close it after, so no connection stays open between calls.
     */
    private DatabaseUtil dbUtil = null;


    private ArrayList restartP2pCamera = new ArrayList();

    /**
     * Each entry holds "camera_id" (String) and "camera_status" (Integer). putCameraConfigStatus
     * updates a matching entry in place, so a non-null uid has at most one entry.
     */
    private ArrayList<Map<String, Object>> cameraConfigMap = new ArrayList<Map<String, Object>>();

    /**
     * Holds uids in the order they were added. addCheckLawsUid keeps non-null values from
     * repeating.
     */
    private List<String> checkLawsUid = new ArrayList<String>();

    /**
     * Holds one camera at most, because addCameraHome clears the map before filling the
     * voice_camera_id, voice_camera_name and voice_status keys.
     */
    private Map<String, Object> cameraHome = new HashMap<String, Object>();

    /**
     * Every preference method sets this to the file it is using, so its value only shows which
     * file was opened last.
     */
    private SharedPreferences prefer;

    private DualauthenticationData() {
        dbUtil = new DatabaseUtil(BaseApplication.getContext());
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static DualauthenticationData getInstance() {
        if (null == INS) {
            synchronized (DualauthenticationData.class) {
                if (null == INS) {
                    INS = new DualauthenticationData();
                }
            }
        }
        return INS;
    }

    /**
     * A null or empty uid or permission makes this a no-op, so an empty value can never overwrite
     * or clear the stored permission.
     */
    public void putPermissionTodb(String uid, String permission) {
        if (uid == null || uid.isEmpty())
            return;
        if (permission == null || permission.isEmpty())
            return;
        if (dbUtil != null) {
            dbUtil.open();
            dbUtil.updateCameraPermission(uid, permission);
            dbUtil.close();
        }
    }

    /**
     * Writes only to the LocalCameraData cache. A caller that wants the database updated too must
     * also call putPermissionTodb.
     */
    public void putPermissionToLocal(String uid, String permission) {
        if (uid == null || uid.isEmpty())
            return;
        if (permission == null || permission.isEmpty())
            return;
        LocalCameraData.updateCameraPermission(uid, permission);
    }

    /**
     * Reads the cache first and asks the database only when the cache gives null or empty. The
     * result is then limited to three values. For example, cache "" and database "camera_minor"
     * gives camera_minor, while any other string, or null from both stores, gives camera_general.
     */
    public String getPermission(String uid) {
        String permission = "camera_general";
        if (uid == null || uid.isEmpty())
            return permission;

        String cameraPer = null;
        cameraPer = LocalCameraData.getCameraPermission(uid);

        if (cameraPer == null || cameraPer.isEmpty()) {
            if (dbUtil != null) {
                dbUtil.open();
                cameraPer = dbUtil.fetchAllCameraPermission(uid);
                dbUtil.close();
            }
        }

        if (cameraPer != null) {
            if (cameraPer.equals("camera_major")) {
                permission = "camera_major";
            } else if (cameraPer.equals("camera_minor")) {
                permission = "camera_minor";
            } else {
                permission = "camera_general";
            }
        }


        return permission;
    }

    public void putSecurityPwdTodb(String uid, String securityPwd) {
        if (uid == null || uid.isEmpty())
            return;
        if (securityPwd == null || securityPwd.isEmpty())
            return;
        if (dbUtil != null) {
            dbUtil.open();
            dbUtil.updateCameraSecurityPwd(uid, securityPwd);
            dbUtil.close();
        }
    }

    /**
     * Returns "" for a null or empty uid or a missing dbUtil. Otherwise it returns whatever
     * getCameraSecurityPwd gives back unchanged.
     */
    public String getSecurityPwdFordb(String uid) {
        String securityPwd = "";
        if (uid == null || uid.isEmpty())
            return securityPwd;
        if (dbUtil != null) {
            dbUtil.open();
            securityPwd = dbUtil.getCameraSecurityPwd(uid);
            dbUtil.close();
        }
        return securityPwd;
    }

    /**
     * Empty or null arguments are ignored, like the other put methods, so a password can't be
     * blanked through here.
     */
    public void putCameraPwdTodb(String uid, String pwd) {
        if (uid == null || uid.isEmpty())
            return;
        if (pwd == null || pwd.isEmpty())
            return;
        if (dbUtil != null) {
            dbUtil.open();
            dbUtil.updateCameraPwd(uid, pwd);
            dbUtil.close();
        }
    }


    /**
     * Scans every row from getPwdCamera in order, reading column 0 as the uid and column 1 as the
     * password. The first matching row wins, and "" is returned when none matches. uid must be
     * non-null because equals is called on it.
     */
    public String getCameraPwdOther(String uid) {
        String pwd = "";
        if (dbUtil != null) {
            String db_camerauid = "";
            String db_camerapwd = "";

            dbUtil.open();
            Cursor cursor = dbUtil.getPwdCamera();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    db_camerauid = cursor.getString(0);
                    db_camerapwd = cursor.getString(1);
                    if (uid.equals(db_camerauid)) {
                        pwd = db_camerapwd;
                        break;
                    }
                }
                // The cursor is closed before the database connection it came from.
                cursor.close();
            }
            dbUtil.close();
        }

        return pwd;
    }

    /**
     * The in-memory login key is used when it is non-null, non-empty and not "-1". Otherwise the
     * last token is read from LoginTokenDB for the account name stored under "accountname" in
     * preferences, and that lookup's result is returned as is.
     */
    public String getAuthKey(Context mContext) {

        String authKey = "";
        if (LoginData.LOGIN_SUCESS_AUTHKEY_NEW != null && !LoginData.LOGIN_SUCESS_AUTHKEY_NEW.equals("-1") && LoginData.LOGIN_SUCESS_AUTHKEY_NEW.length() > 0) {
            authKey = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
        } else {
            String name = MySharedPreferenceUtil.getString(mContext, "accountname", "");
            LoginTokenDB logintoken = new LoginTokenDB(mContext);
            logintoken.open();
            authKey = logintoken.getLastLoginToken("dralenex", name);
            logintoken.close();
        }

        return authKey;
    }

    /**
     * Reads from the "userinfo" preference file using the application context rather than the
     * argument. It returns null when the key is absent.
     */
    public String getUserInfo(Context context, String info) {

        SharedPreferences userinfo = getContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);

        return userinfo.getString(info, null);
    }

    /**
     * The last createCamera argument is fixed at "-1". Any exception is printed and swallowed, so
     * the caller gets no sign that the insert failed.
     */
    public void addCamera2db(String uid, String nickname, String callid, String pwd, String channelnumber, String loginname, String loginpwd, String port) {
        try {
            dbUtil.open();
            dbUtil.createCamera(uid, nickname, callid, pwd, channelnumber, loginname, loginpwd, port, "-1");
            dbUtil.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Passes its argument to fetchAllCameraPwd. It returns "" when dbUtil is missing or the call
     * throws.
     */
    public String getCameraPwd(String pwd) {
        String curCameraPwd = "";
        try {
            if (dbUtil != null) {
                dbUtil.open();
                curCameraPwd = dbUtil.fetchAllCameraPwd(pwd);
                dbUtil.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return curCameraPwd;
    }

    /**
     * Null or empty uid or name is ignored, so the database name can't be blanked here.
     */
    public void putCameraNameTodb(String uid, String name) {
        if (uid == null || uid.isEmpty())
            return;
        if (name == null || name.isEmpty())
            return;

        if (dbUtil != null) {
            dbUtil.open();
            dbUtil.updateCameraName(uid, name);
            dbUtil.close();
        }
    }

    /**
     * Updates only the cache copy of the name. putCameraNameTodb covers the database.
     */
    public void putCameraNameToLocal(String uid, String name) {
        if (uid == null || uid.isEmpty())
            return;
        if (name == null || name.isEmpty())
            return;
        LocalCameraData.upDateCameraName(uid, name);
    }

    /**
     * Only uid is checked, and the int value is stored in the LocalCameraData cache alone.
     */
    public void putDualAuthenticationCheckP2PToLocal(String uid, int checkP2P) {
        if (uid == null || uid.isEmpty())
            return;
        LocalCameraData.updateCameraDualAuthenticationCheckP2P(uid, checkP2P);
    }

    /**
     * Reads from the cache with no uid check, so what it does with null or empty input depends on
     * LocalCameraData.
     */
    public int getDualAuthenticationCheckP2PToLocal(String uid) {

        return LocalCameraData.getCameraDualAuthenticationCheckP2P(uid);
    }

    /**
     * A null uid never matches, so it always yields false here.
     */
    private boolean checkCameraConfig(String uid) {
        boolean check = false;

        if (cameraConfigMap.isEmpty())
            return check;

        int cameraNumber = cameraConfigMap.size();
        for (int i = 0; i < cameraNumber; i++) {
            Map<String, Object> map = cameraConfigMap.get(i);
            String cameraUid = (String) map.get("camera_id");
            if (uid == null || cameraUid == null)
                continue;
            if (uid.equals(cameraUid)) {
                check = true;
                break;
            }

        }
        return check;
    }

    /**
     * Updates the matching entry in place or appends a new one. A null uid fails
     * checkCameraConfig, so each such call appends another entry whose camera_id is null.
     */
    public void putCameraConfigStatus(String uid, int status) {
        boolean checkCamera = checkCameraConfig(uid);
        if (checkCamera) {
            int cameraNumber = cameraConfigMap.size();
            for (int i = 0; i < cameraNumber; i++) {
                Map<String, Object> u_map = cameraConfigMap.get(i);
                String cameraUid = (String) u_map.get("camera_id");
                if (uid == null || cameraUid == null)
                    continue;
                if (uid.equals(cameraUid)) {
                    u_map.put("camera_status", status);
                    break;
                }
            }
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("camera_id", uid);
            map.put("camera_status", status);
            cameraConfigMap.add(map);
        }
    }

    /**
     * Returns 0 when no entry matches or the matching entry has no camera_status key.
     */
    public int getCameraConfigStatus(String uid) {
        int config_status = 0;
        boolean checkCamera = checkCameraConfig(uid);
        if (checkCamera) {
            int cameraNumber = cameraConfigMap.size();
            for (int i = 0; i < cameraNumber; i++) {
                Map<String, Object> map = cameraConfigMap.get(i);

                String cameraUid = (String) map.get("camera_id");
                if (cameraUid != null && uid != null) {
                    if (cameraUid.equals(uid)) {
                        if (map.containsKey("camera_status")) {
                            config_status = (Integer) map.get("camera_status");
                        }
                        break;
                    }
                }
            }
        }


        return config_status;
    }

    /**
     * Walks entries in list order, resets the first one with status 3 to 0 and returns true. Each
     * call consumes one such entry, so two cameras at status 3 need two calls to clear. Unboxing
     * camera_status assumes every entry has one, which entries made by putCameraConfigStatus
     * always do.
     */
    public boolean checkCodeConfigStatus() {
        boolean check = false;

        if (cameraConfigMap.isEmpty())
            return check;

        int cameraNumber = cameraConfigMap.size();
        for (int i = 0; i < cameraNumber; i++) {
            Map<String, Object> map = cameraConfigMap.get(i);

            String cameraUid = (String) map.get("camera_id");
            int status = (Integer) map.get("camera_status");

            // status 3 is consumed once and reset to 0
            if (status == 3) {
                check = true;
                map.put("camera_status", 0);
                break;
            }


        }

        return check;
    }

    /**
     * Checks for duplicates with a linear scan. A null uid never matches, so each call with null
     * appends another null.
     */
    public void addCheckLawsUid(String uid) {
        boolean check = false;
        int checkNumber = checkLawsUid.size();
        for (int i = 0; i < checkNumber; i++) {
            if (uid != null && uid.equals(checkLawsUid.get(i))) {
                check = true;
                break;
            }
        }
        if (!check)
            checkLawsUid.add(uid);
    }

    /**
     * Returns the live list, so changes the caller makes show up here, and clearCheckLawsUid
     * empties what the caller holds.
     */
    public List<String> getCheckLawsUid() {
        return checkLawsUid;
    }

    public void clearCheckLawsUid() {
        checkLawsUid.clear();
    }

    /**
     * Replaces any earlier home camera entirely, not just the fields given.
     */
    public void addCameraHome(String uid, String name, int status) {
        cameraHome.clear();
        cameraHome.put("voice_camera_id", uid);
        cameraHome.put("voice_camera_name", name);
        cameraHome.put("voice_status", status);
    }

    /**
     * Returns -1 when no home camera is set, for example after clearCameraHome.
     */
    public int getCameraHomeStatus() {
        int status = -1;
        if (cameraHome.containsKey("voice_status")) {
            status = (int) cameraHome.get("voice_status");
        }
        return status;
    }

    /**
     * Returns "" when no home camera is set.
     */
    public String getCameraHomeName() {
        String name = "";
        if (cameraHome.containsKey("voice_camera_name")) {
            name = (String) cameraHome.get("voice_camera_name");
        }
        return name;
    }

    public void clearCameraHome() {
        cameraHome.clear();
    }

    /**
     * commit() writes synchronously, so the choice is on disk before this returns.
     */
    public void saveHomeChoice(Context context, String choice) {
        prefer = getContext().getSharedPreferences("dualauthentication_home_choice", Context.MODE_PRIVATE);
        prefer.edit().putString("choice", choice).commit();
    }

    public String getHomeChoice(Context context) {
        prefer = getContext().getSharedPreferences("dualauthentication_home_choice", Context.MODE_PRIVATE);
        return prefer.getString("choice", "");// 没有数据时，返回默认值
    }

    public void clearHomeChoice(Context context) {
        prefer = getContext().getSharedPreferences("dualauthentication_home_choice", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefer.edit();
        edit.clear();
        edit.commit();
    }

    /**
     * Each uid is a separate key in one file, so clearLawsPwd removes the passwords for every
     * camera at once.
     */
    public void saveLawsPwd(Context context, String uid, String pwd) {
        prefer = getContext().getSharedPreferences("dualauthentication_lawspwd_save", Context.MODE_PRIVATE);
        prefer.edit().putString(uid, pwd).commit();
    }


    public String getLawsPwd(Context context, String uid) {
        prefer = getContext().getSharedPreferences("dualauthentication_lawspwd_save", Context.MODE_PRIVATE);
        return prefer.getString(uid, "");// 没有数据时，返回默认值
    }

    public void clearLawsPwd(Context context) {
        prefer = getContext().getSharedPreferences("dualauthentication_lawspwd_save", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefer.edit();
        edit.clear();
        edit.commit();
    }


    /**
     * Stored per uid. getDualauthenticationSetKey returns "0", not "", for a uid that was never
     * saved.
     */
    public void saveDualauthenticationSetKey(Context context, String uid, String key) {
        prefer = getContext().getSharedPreferences("dualauthentication_set_key", Context.MODE_PRIVATE);
        prefer.edit().putString(uid, key).commit();
    }


    public String getDualauthenticationSetKey(Context context, String uid) {
        prefer = getContext().getSharedPreferences("dualauthentication_set_key", Context.MODE_PRIVATE);
        return prefer.getString(uid, "0");// 没有数据时，返回默认值
    }

    public void clearDualauthenticationSetKey(Context context) {
        prefer = getContext().getSharedPreferences("dualauthentication_set_key", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefer.edit();
        edit.clear();
        edit.commit();
    }


    /**
     * Returns commit()'s result, which is false when the write to disk failed.
     */
    public boolean saveDualauthenticationPwdOpen(Context context, String uid, boolean key) {

        prefer = getContext().getSharedPreferences("dualauthentication_lawspwd", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefer.edit();
        edit.putBoolean(uid, key);//保存
        return edit.commit();
    }

    /**
     * The key argument is the default returned when nothing is stored for uid.
     */
    public boolean getDualauthenticationPwdOpen(Context context, String uid, boolean key) {
        prefer = getContext().getSharedPreferences("dualauthentication_lawspwd", Context.MODE_PRIVATE);
        return prefer.getBoolean(uid, key);
    }

    public void clearDualauthenticationPwdOpen(Context context) {
        prefer = getContext().getSharedPreferences("dualauthentication_lawspwd", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefer.edit();
        edit.clear();
        edit.commit();
    }


    /**
     * Writes the cache and the preference file, so getVuidTempUid can still find the value in
     * preferences when the cache has none. tuid is not checked and may be null.
     */
    public void putVuidTempUid(Context context, String cmaId, String tuid) {
        if (cmaId == null || cmaId.isEmpty())
            return;
        LocalCameraData.updateCameraVuidTempUid(cmaId, tuid);
        saveVuidTempUidToSP(context, cmaId, tuid);
    }

    /**
     * A value counts as absent when it is null, "0" or one character or shorter. The cache is
     * checked first, then the preference file (default "0"), and a result that still fails the
     * test becomes "". For example, cache "0" and stored "abc12" gives "abc12", and no stored
     * value gives "".
     */
    public String getVuidTempUid(Context context, String cmaId) {
        String tmpuid = "";
        if (cmaId == null || cmaId.isEmpty())
            return tmpuid;
        tmpuid = LocalCameraData.getCameraVuidTempUid(cmaId);
        if (tmpuid == null || tmpuid.equals("0") || tmpuid.length() <= 1) {
            tmpuid = getVuidTempUidForSP(context, cmaId);
        }
        if (tmpuid == null || tmpuid.equals("0") || tmpuid.length() <= 1) {
            tmpuid = "";
        }
        return tmpuid;
    }

    public boolean saveVuidTempUidToSP(Context context, String cmaId, String tuid) {
        prefer = getContext().getSharedPreferences("camera_vuid_tempuid", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefer.edit();
        edit.putString(cmaId, tuid);//保存
        return edit.commit();
    }

    public String getVuidTempUidForSP(Context context, String cmaId) {
        prefer = getContext().getSharedPreferences("camera_vuid_tempuid", Context.MODE_PRIVATE);
        return prefer.getString(cmaId, "0");
    }

    public void clearVuidTempUidSP(Context context) {
        prefer = getContext().getSharedPreferences("camera_vuid_tempuid", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefer.edit();
        edit.clear();
        edit.commit();
    }


    /**
     * Writes the cache and the preference file, so getVuidTempTime can fall back to preferences.
     */
    public void putVuidTempTime(Context context, String cmaId, long time) {
        if (cmaId == null || cmaId.isEmpty())
            return;
        LocalCameraData.updateCameraVuidTempTime(cmaId, time);
        saveVuidTimeToSP(context, cmaId, time);
    }

    /**
     * 0 means unset. A zero from the cache sends the lookup to the preference file, whose default
     * is also 0, so a real stored time of 0 can't be told apart from a missing one.
     */
    public long getVuidTempTime(Context context, String cmaId) {
        long tmpTime = 0;
        if (cmaId == null || cmaId.isEmpty())
            return tmpTime;
        tmpTime = LocalCameraData.getCameraVuidTempTime(cmaId);
        if (tmpTime == 0) {
            tmpTime = getVuidTimeForSP(context, cmaId);
        }
        if (tmpTime == 0) {
            tmpTime = 0;
        }
        return tmpTime;
    }

    public boolean saveVuidTimeToSP(Context context, String cmaId, long time) {
        prefer = getContext().getSharedPreferences("camera_vuid_temptime", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefer.edit();
        edit.putLong(cmaId, time);//保存

        return edit.commit();
    }

    /**
     * getLong throws ClassCastException when the key holds a non-long value. That exception and
     * any other are caught here and give 0.
     */
    public long getVuidTimeForSP(Context context, String cmaId) {
        try {
            prefer = getContext().getSharedPreferences("camera_vuid_temptime", Context.MODE_PRIVATE);
            return prefer.getLong(cmaId, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void clearVuidTimeSP(Context context) {
        prefer = getContext().getSharedPreferences("camera_vuid_temptime", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefer.edit();
        edit.clear();
        edit.commit();
    }


    /**
     * Writes only to the cache, with no check on cmaId.
     */
    public void saveVuidStatus(String cmaId, int status) {
        LocalCameraData.updateCameraVuidStatus(cmaId, status);
    }

    /**
     * Turns the raw cached status into two results: -2 or -3 gives 5, and any other value,
     * including an unset one, gives 0.
     */
    public int getVuidStatus(String cmaId) {
        int vuid_status = LocalCameraData.getCameraVuidStatus(cmaId);

        if (vuid_status == -2 || vuid_status == -3)
            return 5;
        else
            return 0;
    }

    /**
     * Every preference method uses this application context, so stored data doesn't depend on the
     * short-lived Context callers pass in.
     */
    private static Context getContext() {
        return BaseApplication.getContext();
    }

}
