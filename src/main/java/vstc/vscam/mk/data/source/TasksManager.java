package vstc.vscam.mk.data.source;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import vstc.vscam.mk.data.MqttPushInfo;

/**
 * The pushed notices, per camera: a camera's cloud-storage expiry notice, which its purchase page
 * shows.
 */
public class TasksManager {
    private final Map<String, MqttPushInfo> mqttPushTasks = new ConcurrentHashMap<>();

    /** Keeps a camera's cloud-storage expiry notice (from the push). */
    public void saveMqttPushTask(String uid, MqttPushInfo info) {
        mqttPushTasks.put(uid, info);
    }

    /** True when the camera has an expiry notice to show. */
    public boolean getMqttPushTaskNotify(String uid) {
        return uid != null && mqttPushTasks.containsKey(uid);
    }

    public MqttPushInfo getMqttPushTask(String uid) {
        return mqttPushTasks.get(uid);
    }
}
