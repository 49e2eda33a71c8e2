package vstc.vscam.mk.dualauthentication.crl;

import android.content.Context;

/**
 * Dual-authentication helpers of the add-camera screens.
 */
public class DualauthenticationUtils {

    /** Re-checks the cameras' P2P dual authentication when an adding screen closes; no check is pending in the program yet. */
    public static void reCheckDualauthenticationP2P(Context context) {
    }
}
