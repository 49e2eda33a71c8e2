package vstc2.nativecaller.dao;

/**
 * Receives the cameras' connection status notices that BridgeService hands on.
 */
public interface CameraSettingStatusDao {
    void setPPPPMsgNotifyData(String did, int msgType, int param);
}
