package vstc.vscam.data;

import vstc.vscam.utils.LogTools;

/**
 * Start of the camera P2P service after a login.
 */
public class InitP2PServer {

    public static void startin(int mode) {
        LogTools.debug("p2p", "startin " + mode);
    }
}
