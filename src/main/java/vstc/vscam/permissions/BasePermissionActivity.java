/*
 * Every hook here is empty, so a subclass that overrides none of them gets no reaction to any
 * grant, refusal or rationale. Permission results go to the framework first and then to the
 * dispatcher, which picks the hook by request code.
 */
package vstc.vscam.permissions;

import android.app.Activity;

import permissions.dispatcher.PermissionRequest;

/**
 * Base activity whose permission groups run through BasePermissionActivityPermissionsDispatcher:
 * per group a granted hook, a rationale hook (given the request to proceed or cancel), a never-ask
 * hook and a denied hook. The hooks are empty for subclasses to override.
 */
public class BasePermissionActivity extends Activity {

    public void getMultiStorage() {
    }

    /**
     * The show hooks are package-private, so only subclasses in this package can override them; a
     * subclass elsewhere that declares the same method adds a new one, and this empty one is still
     * the one in use.
     */
    void showMuStorage(PermissionRequest request) {
    }

    public void muStorageNeverAsk() {
    }

    public void muStorageDenied() {
    }

    public void getSingleCallPhone() {
    }

    void showSingleCallPhone(PermissionRequest request) {
    }

    public void CallPhoneNeverAsk() {
    }

    public void CallPhoneDenied() {
    }

    public void getSingleCamera() {
    }

    void showSingleCamera(PermissionRequest request) {
    }

    public void CameraNeverAsk() {
    }

    /**
     * The camera group's denied hook carries this name.
     */
    public void CameraAudioDenied() {
    }

    public void getSingleExStorage() {
    }

    void showSingleExStorage(PermissionRequest request) {
    }

    public void ExStorageNeverAsk() {
    }

    public void ExStorageDenied() {
    }

    public void getSingleLocation() {
    }

    void showSingleLocation(PermissionRequest request) {
    }

    public void LocationNeverAsk() {
    }

    public void LocationDenied() {
    }

    public void getSinglePhoneState() {
    }

    void showSinglePhoneState(PermissionRequest request) {
    }

    public void PhoneStateNeverAsk() {
    }

    public void PhoneStateDenied() {
    }

    public void getSingleRecordAudio() {
    }

    void showSingleRecordAudio(PermissionRequest request) {
    }

    public void RecordAudioNeverAsk() {
    }

    public void RecordAudioDenied() {
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BasePermissionActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
