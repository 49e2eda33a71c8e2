package com.common.data;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's cameras (id, name, user, password), as the app holds them.
 */
public class LocalCameraData {
    public static List<Map<String, Object>> listItems = new CopyOnWriteArrayList<>();

    /** Forgets every camera (when the main screen closes). */
    public static void clearAllData() {
        listItems.clear();
    }
}
