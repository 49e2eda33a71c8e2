package vstc.vscam.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.common.data.LocalCameraData;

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

    /** Library entry: a camera's connection status (msgType 0), kept on the user's camera. */
    public void PPPPMsgNotify(String did, int msgType, int param) {
        if (msgType == 0) {
            LocalCameraData.updateCameraStatus(did, param);
        }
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

    private vstc.vscam.mk.dvdoor.able.DvCallBack dvCallBack;

    /** The DV accessory replies go to this callback (null stops them). */
    public void setCameraDvSetting(vstc.vscam.mk.dvdoor.able.DvCallBack dvCallBack) {
        this.dvCallBack = dvCallBack;
    }

    /** Library entry: a DV device's reply to an accessory command (status 15 to 19). */
    public void CallBackDvMessage(String did, byte[] data, int len, int status, int param) {
        vstc.vscam.mk.dvdoor.able.DvCallBack callback = dvCallBack;
        if (callback != null) {
            callback.PairCallBack(did, did, data, len, status, param);
        }
    }

    /** Receives the camera's low-power, volume and brightness replies (settings screen). */
    public static LowPwerInterface mLowPwerInterface;
    private static DevicePlanInterface devicePlanInterface;

    public interface LowPwerInterface {
        void LowPwerCallBack(String did, String cmd, String subCmd, String content);
    }

    public interface DevicePlanInterface {
        void DevicePlanInterfaceCallback(String did, String msgType, String planType,
                                         String plan0, String plan1, String plan2, String plan3, String plan4,
                                         String plan5, String plan6, String plan7, String plan8, String plan9, String plan10,
                                         String plan11, String plan12, String plan13, String plan14, String plan15,
                                         String plan16, String plan17, String plan18, String plan19, String plan20,
                                         String scheduleMode);
    }

    public static void setDevicePlanInterface(DevicePlanInterface devicePlanInterface) {
        BridgeService.devicePlanInterface = devicePlanInterface;
    }

    /** Library entry: a camera's answer to a low-power, volume or brightness command. */
    public static void CallBackLowPwer(String did, String cmd, String subCmd, String content) {
        LowPwerInterface callback = mLowPwerInterface;
        if (callback != null) {
            callback.LowPwerCallBack(did, cmd, subCmd, content);
        }
    }

    /** Library entry: a camera's plan of a type, its 21 slots (-1 empty) and its mode. */
    public static void CallBackDevicePlan(String did, String msgType, String planType, String[] p, String mode) {
        DevicePlanInterface callback = devicePlanInterface;
        if (callback != null) {
            callback.DevicePlanInterfaceCallback(did, msgType, planType, p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7],
                    p[8], p[9], p[10], p[11], p[12], p[13], p[14], p[15], p[16], p[17], p[18], p[19], p[20], mode);
        }
    }

    private static DualAuthenticationInterface dualAuthenticationInterface;

    public static void setDualAuthenticationInterface(DualAuthenticationInterface dualAuthenticationInterface) {
        BridgeService.dualAuthenticationInterface = dualAuthenticationInterface;
    }

    public interface DualAuthenticationInterface {
        void DualAuthenticationCallBack(String did, int result, String pwd);
    }

    /** Library entry: the camera's answer to NativeCaller.DualAuthenticationCheck. */
    public void CallBackDualAuthentication(String did, int result, String pwd) {
        DualAuthenticationInterface callback = dualAuthenticationInterface;
        if (callback != null) {
            callback.DualAuthenticationCallBack(did, result, pwd);
        }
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
