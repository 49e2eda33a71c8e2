package vstc.vscam.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

import vstc.vscam.mk.dualauthentication.crl.CameraUpdateBean;
import vstc.vscam.mk.dualauthentication.crl.CameraUpdateToos;
import vstc.vscam.utils.MySharedPreferenceUtil;
import vstc.vscam.utilss.DatabaseUtil;

/**
 * Receives "object.ipcam.client.camerainforeceiver": option 1 adds the camera it carries to the
 * user's cameras and the account's database, and binds it on the server as a general camera unless
 * the broadcast tells it is bound already; option 2 gives one of them its new name and password.
 */
public class CameraInfoReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String did = intent.getStringExtra("cameraid");
        String name = intent.getStringExtra("camera_name");
        String pwd = intent.getStringExtra("camera_pwd");
        DatabaseUtil db = new DatabaseUtil(context);
        if (intent.getIntExtra("camera_option", 0) == 1 && did != null && LocalCameraData.CheckCameraInfo(did)) {
            String user = intent.getStringExtra("camera_user");
            LocalCameraData.addCamera(did, name, user, pwd);
            db.open();
            db.createCamera(did, name, "", pwd, "", user, pwd, "", "-1");
            db.close();
            if (!intent.getBooleanExtra("camera_bound", false)) {
                CameraUpdateToos.getInstance().addCameraMessage(new CameraUpdateBean(did, pwd, name, "camera_general", false,
                        MySharedPreferenceUtil.getModel(context, did)), 3, new CameraUpdateToos.AddCallBack() {
                    @Override
                    public void callBack(int result) {
                    }

                    @Override
                    public void failed() {
                    }
                });
            }
        } else if (intent.getIntExtra("camera_option", 0) == 2 && did != null) {
            for (Map<String, Object> item : LocalCameraData.listItems) {
                if (did.equals(item.get("cameraid"))) {
                    item.put("camera_name", name);
                    item.put("camera_pwd", pwd);
                }
            }
            db.open();
            db.updateCameraName(did, name);
            db.updateCameraPwd(did, pwd);
            db.close();
        }
    }
}
