package com.common.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's cameras (id, name, user, password), as the app holds them.
 */
public class LocalCameraData {
    public static List<Map<String, Object>> listItems = new CopyOnWriteArrayList<>();

    /** True when the camera is not yet in the user's list. */
    public static boolean CheckCameraInfo(String did) {
        for (Map<String, Object> item : listItems) {
            if (did.equalsIgnoreCase((String) item.get("cameraid"))) {
                return false;
            }
        }
        return true;
    }

    /** Adds a camera to the user's list when it is not yet in it. */
    public static void addCamera(String did, String name, String user, String pwd) {
        if (CheckCameraInfo(did)) {
            Map<String, Object> item = new HashMap<>();
            item.put("cameraid", did);
            item.put("camera_name", name);
            item.put("camera_user", user);
            item.put("camera_pwd", pwd);
            listItems.add(item);
        }
    }

    /** The camera's connection state as the P2P library last told it (2 on line, 8 wrong password...). */
    public static void updateCameraStatus(String did, int status) {
        put(did, "pppp_status", status);
    }

    /** True when a camera already has this name. */
    public static boolean getCameraSameName(String name) {
        for (Map<String, Object> item : listItems) {
            if (name.equals(item.get("camera_name"))) {
                return true;
            }
        }
        return false;
    }

    /** Forgets every camera (when the main screen closes). */
    public static void clearAllData() {
        listItems.clear();
    }

    /** Forgets which low-power camera was last tapped awake; nothing marks one yet. */
    public static void clearLowPowerClickStatus() {
    }

    /** True when the camera is not yet in the user's list (the same check as CheckCameraInfo). */
    public static boolean CheckCameraID(String did) {
        return CheckCameraInfo(did);
    }

    /** The name of the camera with this id, or null when it is not in the list. */
    public static String getCameraName(String did) {
        for (Map<String, Object> item : listItems) {
            if (did != null && did.equalsIgnoreCase((String) item.get("cameraid"))) {
                return (String) item.get("camera_name");
            }
        }
        return null;
    }

    /** The camera's role for this account ("camera_major", "camera_minor" or "camera_general"); null when unknown. */
    public static void updateCameraPermission(String did, String permission) {
        put(did, "camera_permission", permission);
    }

    public static String getCameraPermission(String did) {
        return (String) get(did, "camera_permission", null);
    }

    public static void upDateCameraName(String did, String name) {
        put(did, "camera_name", name);
    }

    public static void updateCameraDualAuthenticationStatus(String did, int status) {
        put(did, "dualauthentication_status", status);
    }

    public static int getCameraDualAuthenticationStatus(String did) {
        return (Integer) get(did, "dualauthentication_status", 0);
    }

    public static void updateCameraDualAuthenticationCheckP2P(String did, int checkP2P) {
        put(did, "dualauthentication_check_p2p", checkP2P);
    }

    public static int getCameraDualAuthenticationCheckP2P(String did) {
        return (Integer) get(did, "dualauthentication_check_p2p", 0);
    }

    public static void updateCameraVuidTempUid(String did, String tempUid) {
        put(did, "vuid_temp_uid", tempUid);
    }

    public static String getCameraVuidTempUid(String did) {
        return (String) get(did, "vuid_temp_uid", null);
    }

    public static void updateCameraVuidTempTime(String did, long time) {
        put(did, "vuid_temp_time", time);
    }

    public static long getCameraVuidTempTime(String did) {
        return (Long) get(did, "vuid_temp_time", 0L);
    }

    public static void updateCameraVuidStatus(String did, int status) {
        put(did, "vuid_status", status);
    }

    public static int getCameraVuidStatus(String did) {
        return (Integer) get(did, "vuid_status", 0);
    }

    /** Sets a value of the camera with this id; nothing when it is not in the list. */
    private static void put(String did, String key, Object value) {
        for (Map<String, Object> item : listItems) {
            if (did != null && did.equalsIgnoreCase((String) item.get("cameraid"))) {
                item.put(key, value);
            }
        }
    }

    /** A value of the camera with this id, the default when it or the value is missing. */
    private static Object get(String did, String key, Object defValue) {
        for (Map<String, Object> item : listItems) {
            if (did != null && did.equalsIgnoreCase((String) item.get("cameraid")) && item.get(key) != null) {
                return item.get(key);
            }
        }
        return defValue;
    }
}
