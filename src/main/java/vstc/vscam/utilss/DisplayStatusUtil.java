/*
 * Ends a camera's P2P connection by passing its id to the native caller.
 */
package vstc.vscam.utilss;

import vstc2.nativecaller.NativeCaller;

/**
 * The cameras' P2P connections.
 */
public class DisplayStatusUtil {
    public static void stopP2p(String did) {
        NativeCaller.StopPPPP(did);
    }
}
