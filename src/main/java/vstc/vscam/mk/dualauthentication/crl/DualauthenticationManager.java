package vstc.vscam.mk.dualauthentication.crl;

import android.content.Context;

/**
 * The dual-authentication (major/minor account) check of newly added cameras. Screens that add
 * cameras bind its message link while they are open; the check that answers on it is not part of
 * the program yet, so binding holds nothing.
 */
public class DualauthenticationManager {
    private static DualauthenticationManager instance;

    public static synchronized DualauthenticationManager getInstance() {
        if (instance == null) {
            instance = new DualauthenticationManager();
        }
        return instance;
    }

    public void msgBindService(Context context) {
    }

    public void msgUnBindService(Context context) {
    }
}
