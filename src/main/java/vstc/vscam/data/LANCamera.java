/*
 * Collects search results from the camera library into two static lists: the ids seen, and one
 * address record per id. Both are copy-on-write lists, so readers can iterate while results are
 * added. The synchronized methods keep each check-then-add step atomic, and cleanIp empties both
 * lists.
 */
package vstc.vscam.data;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import vstc2.nativecaller.NativeCaller;

/**
 * The cameras found on the LAN: the search runs in the camera library, whose results arrive here.
 */
public class LANCamera {
    public static List<String> localCamera = new CopyOnWriteArrayList<>();
    public static List<Map<String, Object>> localCameraIp = new CopyOnWriteArrayList<>();

    public static void startSearchLANCamera() {
        NativeCaller.StartSearch();
    }

    public static void stopSearchLanCamera() {
        NativeCaller.StopSearch();
    }

    public static synchronized void add(String did) {
        // A repeated id is ignored, so each id appears once.
        if (!localCamera.contains(did)) {
            localCamera.add(did);
        }
    }

    /** Keeps the first address found for a camera. */
    public static synchronized void addIp(String did, String ip, int port, String version) {
        // A later report for the same id is dropped, even when its address differs.
        for (Map<String, Object> item : localCameraIp) {
            if (did.equals(item.get("cameraid"))) {
                return;
            }
        }
        Map<String, Object> item = new ConcurrentHashMap<>();
        item.put("cameraid", did);
        item.put("camera_addr", ip);
        item.put("camera_port", port);
        item.put("camera_version", version);
        // camera_type and camera_new always start at 0 here.
        item.put("camera_type", 0);
        item.put("camera_new", 0);
        localCameraIp.add(item);
    }

    public static synchronized void cleanIp() {
        localCamera.clear();
        localCameraIp.clear();
    }
}
