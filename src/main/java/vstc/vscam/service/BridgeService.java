package vstc.vscam.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the camera library calls back.
 */
public class BridgeService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
