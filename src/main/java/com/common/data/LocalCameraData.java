package com.common.data;

/**
 * The cameras known to this phone.
 */
public class LocalCameraData {

    /** Forgets which low-power camera was last tapped awake; nothing marks one yet. */
    public static void clearLowPowerClickStatus() {
    }
}
