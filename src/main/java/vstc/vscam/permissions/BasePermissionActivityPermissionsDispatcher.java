/*
 * Routes runtime permission requests for BasePermissionActivity through three outcomes. If every
 * permission in a group is already held, the activity's matching get method runs at once. If the
 * platform says a rationale should be shown, the activity's show method receives a
 * PermissionRequest object. Otherwise the system dialog opens with the group's request code. The
 * activity must forward its onRequestPermissionsResult here so the code can be mapped back to its
 * group, which then calls the get, never-ask or denied callback. The nested request classes hold
 * the activity only weakly, and either send the same system request again or report a denial.
 */
package vstc.vscam.permissions;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Holds only static helpers; the private constructor below stops anyone making an instance.
 */
final class BasePermissionActivityPermissionsDispatcher {
    /**
     * Request codes 0 to 6 identify each permission group in onRequestPermissionsResult. Each code
     * must stay distinct and must match the array it is requested with, or a result would be
     * routed to the wrong group's callbacks.
     */
    private static final int REQUEST_GETMULTISTORAGE = 0;
    /**
     * Both storage permissions are asked for together, so the multi-storage get callback runs only
     * when every entry in this array is granted.
     */
    private static final String[] PERMISSION_GETMULTISTORAGE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final int REQUEST_GETSINGLECALLPHONE = 1;
    private static final String[] PERMISSION_GETSINGLECALLPHONE = new String[]{"android.permission.CALL_PHONE"};
    private static final int REQUEST_GETSINGLECAMERA = 2;
    private static final String[] PERMISSION_GETSINGLECAMERA = new String[]{"android.permission.CAMERA"};
    private static final int REQUEST_GETSINGLEEXSTORAGE = 3;
    private static final String[] PERMISSION_GETSINGLEEXSTORAGE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_GETSINGLELOCATION = 4;
    /**
     * Fine and coarse location form one group, so a grant of only one of them still counts as not
     * granted, both in hasSelfPermissions and in verifyPermissions.
     */
    private static final String[] PERMISSION_GETSINGLELOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    private static final int REQUEST_GETSINGLEPHONESTATE = 5;
    private static final String[] PERMISSION_GETSINGLEPHONESTATE = new String[]{"android.permission.READ_PHONE_STATE"};
    private static final int REQUEST_GETSINGLERECORDAUDIO = 6;
    private static final String[] PERMISSION_GETSINGLERECORDAUDIO = new String[]{"android.permission.RECORD_AUDIO"};

    /**
     * Private so the class is reached only through its static methods.
     */
    private BasePermissionActivityPermissionsDispatcher() {
    }

    /**
     * Worked case: if WRITE_EXTERNAL_STORAGE is already held, getSingleExStorage runs
     * synchronously. After an earlier plain denial, showSingleExStorage gets a request object to
     * proceed or cancel. On a first ask, requestPermissions is sent with code 3 and the answer
     * arrives later in onRequestPermissionsResult.
     */
    static void getSingleExStorageWithPermissionCheck(BasePermissionActivity activity) {
        String[] permissions = PERMISSION_GETSINGLEEXSTORAGE;
        // Checked first so that a permission already granted never triggers any dialog.
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.getSingleExStorage();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            // The request object keeps only a weak reference, so the rationale UI can hold it
            // without keeping the activity alive.
            activity.showSingleExStorage(new BasePermissionActivityGetSingleExStoragePermissionRequest(activity));
        } else {
            // Asynchronous: nothing more happens in this method, and the result comes back through
            // onRequestPermissionsResult carrying this code.
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_GETSINGLEEXSTORAGE);
        }

    }

    /**
     * Same three-way flow for READ_PHONE_STATE, with request code 5 and showSinglePhoneState for
     * the rationale step.
     */
    static void getSinglePhoneStateWithPermissionCheck(BasePermissionActivity activity) {
        String[] permissions = PERMISSION_GETSINGLEPHONESTATE;
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.getSinglePhoneState();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            activity.showSinglePhoneState(new BasePermissionActivityGetSinglePhoneStatePermissionRequest(activity));
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_GETSINGLEPHONESTATE);
        }

    }

    /**
     * Same flow for CALL_PHONE with request code 1.
     */
    static void getSingleCallPhoneWithPermissionCheck(BasePermissionActivity activity) {
        String[] permissions = PERMISSION_GETSINGLECALLPHONE;
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.getSingleCallPhone();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            activity.showSingleCallPhone(new BasePermissionActivityGetSingleCallPhonePermissionRequest(activity));
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_GETSINGLECALLPHONE);
        }

    }

    /**
     * Same flow for RECORD_AUDIO with request code 6.
     */
    static void getSingleRecordAudioWithPermissionCheck(BasePermissionActivity activity) {
        String[] permissions = PERMISSION_GETSINGLERECORDAUDIO;
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.getSingleRecordAudio();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            activity.showSingleRecordAudio(new BasePermissionActivityGetSingleRecordAudioPermissionRequest(activity));
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_GETSINGLERECORDAUDIO);
        }

    }

    /**
     * Same flow for CAMERA with request code 2.
     */
    static void getSingleCameraWithPermissionCheck(BasePermissionActivity activity) {
        String[] permissions = PERMISSION_GETSINGLECAMERA;
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.getSingleCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            activity.showSingleCamera(new BasePermissionActivityGetSingleCameraPermissionRequest(activity));
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_GETSINGLECAMERA);
        }

    }

    /**
     * hasSelfPermissions needs both location permissions, so holding only coarse location still
     * leads to a rationale or a system request, with code 4.
     */
    static void getSingleLocationWithPermissionCheck(BasePermissionActivity activity) {
        String[] permissions = PERMISSION_GETSINGLELOCATION;
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.getSingleLocation();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            activity.showSingleLocation(new BasePermissionActivityGetSingleLocationPermissionRequest(activity));
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_GETSINGLELOCATION);
        }

    }

    /**
     * The storage pair uses code 0 and the activity's showMuStorage for the rationale step, while
     * the other checks use their showSingle methods.
     */
    static void getMultiStorageWithPermissionCheck(BasePermissionActivity activity) {
        String[] permissions = PERMISSION_GETMULTISTORAGE;
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.getMultiStorage();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            activity.showMuStorage(new BasePermissionActivityGetMultiStoragePermissionRequest(activity));
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_GETMULTISTORAGE);
        }

    }

    /**
     * Must be called from the activity's own onRequestPermissionsResult. For each known code,
     * verifyPermissions over grantResults decides success. On failure, a false rationale flag read
     * right after the denial is taken as never-ask-again, while true means a plain denial that may
     * be asked again. Codes not listed match no case, so no callback runs.
     */
    static void onRequestPermissionsResult(BasePermissionActivity activity, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_GETMULTISTORAGE:
                // Every entry must be granted, so one denied storage permission sends control to
                // the never-ask or the denied branch.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.getMultiStorage();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSION_GETMULTISTORAGE)) {
                    activity.muStorageNeverAsk();
                } else {
                    activity.muStorageDenied();
                }
                // Each case breaks, so one result triggers only one of its group's three
                // callbacks.
                break;
            case REQUEST_GETSINGLECALLPHONE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.getSingleCallPhone();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSION_GETSINGLECALLPHONE)) {
                    activity.CallPhoneNeverAsk();
                } else {
                    activity.CallPhoneDenied();
                }
                break;
            case REQUEST_GETSINGLECAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.getSingleCamera();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSION_GETSINGLECAMERA)) {
                    activity.CameraNeverAsk();
                } else {
                    // A camera denial is reported through CameraAudioDenied, the same method the
                    // camera request's cancel calls.
                    activity.CameraAudioDenied();
                }
                break;
            case REQUEST_GETSINGLEEXSTORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.getSingleExStorage();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSION_GETSINGLEEXSTORAGE)) {
                    activity.ExStorageNeverAsk();
                } else {
                    activity.ExStorageDenied();
                }
                break;
            case REQUEST_GETSINGLELOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.getSingleLocation();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSION_GETSINGLELOCATION)) {
                    activity.LocationNeverAsk();
                } else {
                    activity.LocationDenied();
                }
                break;
            case REQUEST_GETSINGLEPHONESTATE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.getSinglePhoneState();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSION_GETSINGLEPHONESTATE)) {
                    activity.PhoneStateNeverAsk();
                } else {
                    activity.PhoneStateDenied();
                }
                break;
            case REQUEST_GETSINGLERECORDAUDIO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.getSingleRecordAudio();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSION_GETSINGLERECORDAUDIO)) {
                    activity.RecordAudioNeverAsk();
                } else {
                    activity.RecordAudioDenied();
                }
        }

    }

    /**
     * Handed to the rationale UI for the storage pair. proceed asks the system again with code 0,
     * so the answer still comes through onRequestPermissionsResult; cancel reports muStorageDenied
     * without opening any system dialog.
     */
    private static final class BasePermissionActivityGetMultiStoragePermissionRequest implements PermissionRequest {
        /**
         * Weak so that a pending rationale dialog does not keep a finished activity in memory.
         */
        private final WeakReference<BasePermissionActivity> weakTarget;

        private BasePermissionActivityGetMultiStoragePermissionRequest(BasePermissionActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            BasePermissionActivity target = weakTarget.get();
            // If the activity has already been collected, the call is dropped silently and no
            // callback runs.
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_GETMULTISTORAGE, REQUEST_GETMULTISTORAGE);
            }
        }

        @Override
        public void cancel() {
            BasePermissionActivity target = weakTarget.get();
            if (target != null) {
                // Declining the rationale counts as an ordinary denial, not as never-ask.
                target.muStorageDenied();
            }
        }
    }

    /**
     * Location request object: proceed re-requests both location permissions with code 4, and
     * cancel reports LocationDenied.
     */
    private static final class BasePermissionActivityGetSingleLocationPermissionRequest implements PermissionRequest {
        private final WeakReference<BasePermissionActivity> weakTarget;

        private BasePermissionActivityGetSingleLocationPermissionRequest(BasePermissionActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            BasePermissionActivity target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLELOCATION, REQUEST_GETSINGLELOCATION);
            }
        }

        @Override
        public void cancel() {
            BasePermissionActivity target = weakTarget.get();
            if (target != null) {
                target.LocationDenied();
            }
        }
    }

    /**
     * Camera request object: proceed re-requests with code 2, and cancel reports
     * CameraAudioDenied.
     */
    private static final class BasePermissionActivityGetSingleCameraPermissionRequest implements PermissionRequest {
        private final WeakReference<BasePermissionActivity> weakTarget;

        private BasePermissionActivityGetSingleCameraPermissionRequest(BasePermissionActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            BasePermissionActivity target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLECAMERA, REQUEST_GETSINGLECAMERA);
            }
        }

        @Override
        public void cancel() {
            BasePermissionActivity target = weakTarget.get();
            if (target != null) {
                target.CameraAudioDenied();
            }
        }
    }

    /**
     * Record-audio request object: proceed re-requests with code 6, and cancel reports
     * RecordAudioDenied.
     */
    private static final class BasePermissionActivityGetSingleRecordAudioPermissionRequest implements PermissionRequest {
        private final WeakReference<BasePermissionActivity> weakTarget;

        private BasePermissionActivityGetSingleRecordAudioPermissionRequest(BasePermissionActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            BasePermissionActivity target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLERECORDAUDIO, REQUEST_GETSINGLERECORDAUDIO);
            }
        }

        @Override
        public void cancel() {
            BasePermissionActivity target = weakTarget.get();
            if (target != null) {
                target.RecordAudioDenied();
            }
        }
    }

    /**
     * Call-phone request object: proceed re-requests with code 1, and cancel reports
     * CallPhoneDenied.
     */
    private static final class BasePermissionActivityGetSingleCallPhonePermissionRequest implements PermissionRequest {
        private final WeakReference<BasePermissionActivity> weakTarget;

        private BasePermissionActivityGetSingleCallPhonePermissionRequest(BasePermissionActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            BasePermissionActivity target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLECALLPHONE, REQUEST_GETSINGLECALLPHONE);
            }
        }

        @Override
        public void cancel() {
            BasePermissionActivity target = weakTarget.get();
            if (target != null) {
                target.CallPhoneDenied();
            }
        }
    }

    /**
     * Phone-state request object: proceed re-requests with code 5, and cancel reports
     * PhoneStateDenied.
     */
    private static final class BasePermissionActivityGetSinglePhoneStatePermissionRequest implements PermissionRequest {
        private final WeakReference<BasePermissionActivity> weakTarget;

        private BasePermissionActivityGetSinglePhoneStatePermissionRequest(BasePermissionActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            BasePermissionActivity target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLEPHONESTATE, REQUEST_GETSINGLEPHONESTATE);
            }
        }

        @Override
        public void cancel() {
            BasePermissionActivity target = weakTarget.get();
            if (target != null) {
                target.PhoneStateDenied();
            }
        }
    }

    /**
     * External-storage request object: proceed re-requests with code 3, and cancel reports
     * ExStorageDenied; like the others, it does nothing once the activity is gone.
     */
    private static final class BasePermissionActivityGetSingleExStoragePermissionRequest implements PermissionRequest {
        private final WeakReference<BasePermissionActivity> weakTarget;

        private BasePermissionActivityGetSingleExStoragePermissionRequest(BasePermissionActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            BasePermissionActivity target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLEEXSTORAGE, REQUEST_GETSINGLEEXSTORAGE);
            }
        }

        @Override
        public void cancel() {
            BasePermissionActivity target = weakTarget.get();
            if (target != null) {
                target.ExStorageDenied();
            }
        }
    }

}
