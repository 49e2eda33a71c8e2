package vstc.vscam.mk.utils;

import android.content.Context;

import vstc.vscam.data.LANCamera;

/**
 * Camera helpers.
 */
public class CameraToos {
    /** On a new Wi-Fi, sends the LAN search message so the cameras on it are found again. */
    public static void postCameraMessage(Context context) {
        LANCamera.startSearchLANCamera();
    }
}
