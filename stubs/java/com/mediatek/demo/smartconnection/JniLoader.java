package com.mediatek.demo.smartconnection;

import vstc2.nativecaller.NativeCaller;

/**
 * Stand-in for the MediaTek SmartConnection SDK (native): while started, the Wi-Fi name and
 * password reach the stand-in camera, as the smart-config packets would reach a real one.
 */
public class JniLoader {
    private static final int PROTO_VERSION = 5;
    private static final int LIB_VERSION = 1;
    private boolean initialised;
    private boolean started;

    public static boolean LoadLib() {
        return true;
    }

    public int GetProtoVersion() {
        return PROTO_VERSION;
    }

    public int GetLibVersion() {
        return LIB_VERSION;
    }

    public int InitSmartConnection(String key, byte[] target, int sendV1, int sendV4, int sendV5) {
        initialised = true;
        return 0;
    }

    public int SetSendInterval(float oldInterval, float newInterval) {
        return initialised ? 0 : -1;
    }

    public int StartSmartConnection(String ssid, String pwd, String custom) {
        if (!initialised) {
            return -1;
        }
        started = true;
        NativeCaller.heardPairing(ssid, pwd, null);
        return 0;
    }

    public int StopSmartConnection() {
        started = false;
        return 0;
    }
}
