/*
 * Maps each request code to a permission list and to one hook per outcome on
 * BasePermissionFragmentActivity, and runs the flow in two halves. A WithPermissionCheck method
 * calls check, which runs the granted hook at once, hands a Request to the rationale hook, or
 * opens the system prompt. The system's answer comes back later through
 * onRequestPermissionsResult, which picks the granted, never-ask or denied hook. All state lives
 * in the static tables and in each Request, and the class cannot be instantiated.
 */
package vstc.vscam.permissions;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Routes each permission group of BasePermissionFragmentActivity to one of three outcomes:
 * already granted, explain first, or ask the system. Written after
 * BasePermissionActivityPermissionsDispatcher, with this class's hook names. Each group has a
 * fixed request code, used by the request, by its PermissionRequest and by
 * onRequestPermissionsResult.
 */
final class BasePermissionFragmentActivityPermissionsDispatcher {
    /**
     * Codes must stay distinct because each switch below keys on them; 1 is not used here. The
     * system hands the same code back with its answer.
     */
    private static final int REQUEST_GETMULTI = 0;
    private static final int REQUEST_GETSINGLECAMERA = 2;
    private static final int REQUEST_GETSINGLEEXSTORAGE = 3;
    private static final int REQUEST_GETSINGLELOCATION = 4;
    private static final int REQUEST_GETSINGLEPHONESTATE = 5;

    /**
     * A group counts as held only when every permission in it is held, so storage alone, without
     * the camera, is not enough here.
     */
    private static final String[] PERMISSION_GETMULTI = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    private static final String[] PERMISSION_GETSINGLECAMERA = new String[]{"android.permission.CAMERA"};
    private static final String[] PERMISSION_GETSINGLEEXSTORAGE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] PERMISSION_GETSINGLELOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    private static final String[] PERMISSION_GETSINGLEPHONESTATE = new String[]{"android.permission.READ_PHONE_STATE"};

    private BasePermissionFragmentActivityPermissionsDispatcher() {
    }

    static void getMultiWithPermissionCheck(BasePermissionFragmentActivity activity) {
        check(activity, REQUEST_GETMULTI);
    }

    static void getSingleCameraWithPermissionCheck(BasePermissionFragmentActivity activity) {
        check(activity, REQUEST_GETSINGLECAMERA);
    }

    static void getSingleExStorageWithPermissionCheck(BasePermissionFragmentActivity activity) {
        check(activity, REQUEST_GETSINGLEEXSTORAGE);
    }

    static void getSingleLocationWithPermissionCheck(BasePermissionFragmentActivity activity) {
        check(activity, REQUEST_GETSINGLELOCATION);
    }

    static void getSinglePhoneStateWithPermissionCheck(BasePermissionFragmentActivity activity) {
        check(activity, REQUEST_GETSINGLEPHONESTATE);
    }

    /**
     * Returns null for a code not listed; onRequestPermissionsResult uses that to ignore codes it
     * does not own.
     */
    private static String[] permissions(int requestCode) {
        switch (requestCode) {
            case REQUEST_GETMULTI:
                return PERMISSION_GETMULTI;
            case REQUEST_GETSINGLECAMERA:
                return PERMISSION_GETSINGLECAMERA;
            case REQUEST_GETSINGLEEXSTORAGE:
                return PERMISSION_GETSINGLEEXSTORAGE;
            case REQUEST_GETSINGLELOCATION:
                return PERMISSION_GETSINGLELOCATION;
            case REQUEST_GETSINGLEPHONESTATE:
                return PERMISSION_GETSINGLEPHONESTATE;
            default:
                return null;
        }
    }

    /**
     * Held: the granted hook runs at once. The system wants a rationale: the rationale hook gets a
     * request and nothing more happens until its proceed or cancel. Else the system prompt opens.
     */
    private static void check(BasePermissionFragmentActivity activity, int requestCode) {
        String[] permissions = permissions(requestCode);
        // Checked first, so a user who has already granted the group sees no rationale or prompt.
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            granted(activity, requestCode);
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            // The request keeps the code, so proceed later asks for the same group and cancel
            // reaches the same denied hook.
            Request request = new Request(activity, requestCode);
            switch (requestCode) {
                case REQUEST_GETMULTI:
                    // The multi group's rationale hook is showRationale.
                    activity.showRationale(request);
                    break;
                case REQUEST_GETSINGLECAMERA:
                    activity.showSingleCamera(request);
                    break;
                case REQUEST_GETSINGLEEXSTORAGE:
                    activity.showSingleExStorage(request);
                    break;
                case REQUEST_GETSINGLELOCATION:
                    activity.showSingleLocation(request);
                    break;
                case REQUEST_GETSINGLEPHONESTATE:
                    activity.showSinglePhoneState(request);
                    break;
            }
        } else {
            // Reached when the system wants no rationale, which is the case on a first request and
            // after a refusal with never-ask-again. No hook runs until the answer reaches
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * Each mapping switch has no default, so an unknown code runs no hook.
     */
    private static void granted(BasePermissionFragmentActivity activity, int requestCode) {
        switch (requestCode) {
            case REQUEST_GETMULTI:
                activity.getMulti();
                break;
            case REQUEST_GETSINGLECAMERA:
                activity.getSingleCamera();
                break;
            case REQUEST_GETSINGLEEXSTORAGE:
                activity.getSingleExStorage();
                break;
            case REQUEST_GETSINGLELOCATION:
                activity.getSingleLocation();
                break;
            case REQUEST_GETSINGLEPHONESTATE:
                activity.getSinglePhoneState();
                break;
        }
    }

    private static void denied(BasePermissionFragmentActivity activity, int requestCode) {
        switch (requestCode) {
            case REQUEST_GETMULTI:
                activity.multiDenied();
                break;
            case REQUEST_GETSINGLECAMERA:
                // The camera group's denied hook is named CameraAudioDenied.
                activity.CameraAudioDenied();
                break;
            case REQUEST_GETSINGLEEXSTORAGE:
                activity.ExStorageDenied();
                break;
            case REQUEST_GETSINGLELOCATION:
                activity.LocationDenied();
                break;
            case REQUEST_GETSINGLEPHONESTATE:
                activity.PhoneStateDenied();
                break;
        }
    }

    private static void neverAsk(BasePermissionFragmentActivity activity, int requestCode) {
        switch (requestCode) {
            case REQUEST_GETMULTI:
                // The multi group uses multiNeverAsk and multiDenied rather than the single-group
                // naming.
                activity.multiNeverAsk();
                break;
            case REQUEST_GETSINGLECAMERA:
                activity.CameraNeverAsk();
                break;
            case REQUEST_GETSINGLEEXSTORAGE:
                activity.ExStorageNeverAsk();
                break;
            case REQUEST_GETSINGLELOCATION:
                activity.LocationNeverAsk();
                break;
            case REQUEST_GETSINGLEPHONESTATE:
                activity.PhoneStateNeverAsk();
                break;
        }
    }

    /**
     * The system's answer. A grant runs the granted hook. A denial while the system no longer
     * wants a rationale means "never ask again"; any other denial calls the denied hook. Other
     * codes do nothing.
     */
    static void onRequestPermissionsResult(BasePermissionFragmentActivity activity, int requestCode, int[] grantResults) {
        // Read again from the code, since the caller passes only the code and the results.
        String[] permissions = permissions(requestCode);
        if (permissions == null) {
            return;
        }
        // Every result must be a grant; for the location group, fine granted but coarse refused
        // goes to one of the other branches.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            granted(activity, requestCode);
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            neverAsk(activity, requestCode);
        } else {
            denied(activity, requestCode);
        }
    }

    /** Holds the activity weakly while the rationale is shown. */
    private static final class Request implements PermissionRequest {
        /**
         * A weak reference, so a Request kept by a rationale dialog does not keep a finished
         * activity alive.
         */
        private final WeakReference<BasePermissionFragmentActivity> weakTarget;
        private final int requestCode;

        private Request(BasePermissionFragmentActivity target, int requestCode) {
            this.weakTarget = new WeakReference<>(target);
            this.requestCode = requestCode;
        }

        @Override
        public void proceed() {
            BasePermissionFragmentActivity target = weakTarget.get();
            // If the activity is gone, proceeding does nothing and no hook runs.
            if (target != null) {
                ActivityCompat.requestPermissions(target, permissions(requestCode), requestCode);
            }
        }

        @Override
        public void cancel() {
            BasePermissionFragmentActivity target = weakTarget.get();
            if (target != null) {
                // Cancelling the rationale counts as an ordinary denial, never as never-ask.
                denied(target, requestCode);
            }
        }
    }
}
