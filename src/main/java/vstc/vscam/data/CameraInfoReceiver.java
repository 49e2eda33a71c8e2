package vstc.vscam.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives "object.ipcam.client.camerainforeceiver": option 1 adds the camera it carries to the
 * user's cameras, option 2 gives one of them its new name and password.
 */
public class CameraInfoReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String did = intent.getStringExtra("cameraid");
        if (intent.getIntExtra("camera_option", 0) == 1 && did != null && LocalCameraData.CheckCameraInfo(did)) {
            Map<String, Object> item = new HashMap<>();
            item.put("cameraid", did);
            item.put("camera_name", intent.getStringExtra("camera_name"));
            item.put("camera_user", intent.getStringExtra("camera_user"));
            item.put("camera_pwd", intent.getStringExtra("camera_pwd"));
            LocalCameraData.listItems.add(item);
        } else if (intent.getIntExtra("camera_option", 0) == 2 && did != null) {
            for (Map<String, Object> item : LocalCameraData.listItems) {
                if (did.equals(item.get("cameraid"))) {
                    item.put("camera_name", intent.getStringExtra("camera_name"));
                    item.put("camera_pwd", intent.getStringExtra("camera_pwd"));
                }
            }
        }
    }
}
