package vstc.vscam.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import vstc.vscam.data.LANCamera;
import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraSettingStatusDao;

/**
 * The service the camera library calls back: it hands the library's replies to the screens that
 * registered for them.
 */
public class BridgeService extends Service {
    private static SetWifiInterface setWifiInterface;
    private CameraSettingStatusDao cameraSettingStatusDao;
    private final ControllerBinder binder = new ControllerBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        NativeCaller.SetCallbackContext(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class ControllerBinder extends Binder {
        public BridgeService getBridgeService() {
            return BridgeService.this;
        }
    }

    public void setCameraSettingStatusDao(CameraSettingStatusDao cameraSettingStatusDao) {
        this.cameraSettingStatusDao = cameraSettingStatusDao;
    }

    public static void setSetWifiInterface(SetWifiInterface setWifiInterface) {
        BridgeService.setWifiInterface = setWifiInterface;
    }

    public interface SetWifiInterface {
        void SetWifiCallBack(String did, int paramType, int result);
    }

    /** Library entry: a camera's connection status (msgType 0). */
    public void PPPPMsgNotify(String did, int msgType, int param) {
        CameraSettingStatusDao dao = cameraSettingStatusDao;
        if (dao != null) {
            dao.setPPPPMsgNotifyData(did, msgType, param);
        }
    }

    /** Library entry: the reply to a setting such as PPPPWifiSetting. */
    public static void CallBackSetSystemParamsResult(String did, int paramType, int result) {
        SetWifiInterface callback = setWifiInterface;
        if (callback != null) {
            callback.SetWifiCallBack(did, paramType, result);
        }
    }

    /** Library entry: a camera the LAN search found. */
    public static void CallBackSearchResult(String did, String ip, int port, String version) {
        LANCamera.add(did);
        LANCamera.addIp(did, ip, port, version);
    }

    private static UpdatePushUser mUpdatePushUser;

    public static void setmUpdatePushUser(UpdatePushUser updatePushUser) {
        mUpdatePushUser = updatePushUser;
    }

    /** The camera's answer to set_update_push_user.cgi (cloud push activated or not). */
    public interface UpdatePushUser {
        void onFinish();

        void onFailed();
    }

    /** Library entry: the reply to set_update_push_user.cgi; result 1 when the camera took it. */
    public static void CallBackUpdatePushUserResult(String did, int result) {
        UpdatePushUser callback = mUpdatePushUser;
        if (callback != null) {
            if (result == 1) {
                callback.onFinish();
            } else {
                callback.onFailed();
            }
        }
    }
}
