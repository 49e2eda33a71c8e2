package com.broadcom.cooee;

import vstc2.nativecaller.NativeCaller;

/**
 * Stand-in for the Broadcom Cooee smart-config SDK (native): one send hands the Wi-Fi name and
 * password to the stand-in camera, paced like a burst of broadcast packets.
 */
public class Cooee {
    public static int send(String ssid, String pwd, int localIp) {
        NativeCaller.heardPairing(ssid, pwd, null);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return 0;
    }
}
