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
}
