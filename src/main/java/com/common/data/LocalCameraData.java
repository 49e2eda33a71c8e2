package com.common.data;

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
}
