/*
 * Runs a dual-authentication check for one camera at a time. start records the camera and
 * callback, arms a 15-second timeout on the main thread and asks NativeCaller to run the check.
 * The camera library's answer reaches DualAuthenticationCallBack through BridgeService, which
 * msgBindService registers this object with. Replies for another camera id, or after stop() has
 * cleared the callback, are dropped. Result codes map to the status enum for success, no support
 * and the two password errors; offline and any other code go to their own callbacks.
 */
package vstc.vscam.mk.dualauthentication.crl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import vstc.vscam.service.BridgeService;
import vstc2.nativecaller.NativeCaller;

/**
 * Asks a camera whether it takes dual authentication, and with which password, through the camera
 * library; the answer comes back through the bound BridgeService to the screen's callback.
 */
public class DualauthenticationManager implements BridgeService.DualAuthenticationInterface {
    /**
     * In milliseconds: 15 seconds without an answer reports timeOut.
     */
    private static final long TIMEOUT = 15000;
    private static DualauthenticationManager instance;

    /**
     * Bound to the main looper, so timeOut always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Used only to bind BridgeService; the binder it receives is not kept.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    /**
     * volatile so the native reply and the timeout read the latest values written by start and
     * stop.
     */
    private volatile dualauthenticationCallBack callBack;
    private volatile String uid;

    public enum DUALAUTHENTICATION_STATUS {
        dualauthentication_status_success,
        dualauthentication_no_support,
        dualauthentication_major_pwd_error,
        dualauthentication_minor_pwd_error
    }

    public interface dualauthenticationCallBack {
        void resultCallBack(DUALAUTHENTICATION_STATUS status, String uid, String pwd);

        void offline(String uid);

        void invalid(String uid);

        void timeOut(String uid);
    }

    public static synchronized DualauthenticationManager getInstance() {
        if (instance == null) {
            instance = new DualauthenticationManager();
        }
        return instance;
    }

    /**
     * Call before start(), because it registers this object as BridgeService's dual-authentication
     * receiver.
     */
    public void msgBindService(Context context) {
        BridgeService.setDualAuthenticationInterface(this);
        context.bindService(new Intent(context, BridgeService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void msgUnBindService(Context context) {
        // stop() runs first, so a pending timeout cannot fire after the caller has unbound.
        stop();
        context.unbindService(connection);
    }

    /** Starts the check of a camera with the password typed; the answer goes to callBack. */
    public void start(String uid, String pwd, dualauthenticationCallBack callBack) {
        this.uid = uid;
        this.callBack = callBack;
        // A new start replaces any earlier check: the old timeout is removed before a fresh one is
        // armed, and uid and callBack now refer to the new camera.
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, TIMEOUT);
        NativeCaller.DualAuthenticationCheck(uid, pwd);
    }

    public void stop() {
        handler.removeCallbacks(timeout);
        callBack = null;
    }

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // Read once into a local so a concurrent stop() cannot null it between the check and
            // the call.
            dualauthenticationCallBack cb = callBack;
            if (cb != null) {
                cb.timeOut(uid);
            }
        }
    };

    @Override
    public void DualAuthenticationCallBack(String did, int result, String pwd) {
        dualauthenticationCallBack cb = callBack;
        // Ignores replies for a camera other than the one last started, and replies that arrive
        // when no check is running.
        if (cb == null || !did.equals(uid)) {
            return;
        }
        switch (result) {
            case NativeCaller.DUAL_AUTH_SUCCESS:
                cb.resultCallBack(DUALAUTHENTICATION_STATUS.dualauthentication_status_success, did, pwd);
                break;
            case NativeCaller.DUAL_AUTH_NO_SUPPORT:
                cb.resultCallBack(DUALAUTHENTICATION_STATUS.dualauthentication_no_support, did, pwd);
                break;
            case NativeCaller.DUAL_AUTH_MAJOR_PWD_ERROR:
                cb.resultCallBack(DUALAUTHENTICATION_STATUS.dualauthentication_major_pwd_error, did, pwd);
                break;
            case NativeCaller.DUAL_AUTH_MINOR_PWD_ERROR:
                cb.resultCallBack(DUALAUTHENTICATION_STATUS.dualauthentication_minor_pwd_error, did, pwd);
                break;
            case NativeCaller.DUAL_AUTH_OFFLINE:
                cb.offline(did);
                break;
            // Any result code not matched above counts as invalid.
            default:
                cb.invalid(did);
                break;
        }
    }
}
