/*
 * Base FragmentActivity that decides whether a permission needs asking and shows the matching
 * dialogs. reqPermission first checks through PermissionTool and PermissionManager whether a
 * request is needed, then starts BasePermissionFragmentActivityPermissionsDispatcher's check for
 * the given name. The remaining methods form a callback set: the get methods report success, the
 * show methods take a PermissionRequest and open an ExitLoginDialog, and the NeverAsk methods open
 * a NetWorkErrDialog that can jump to the app's system settings page. onRequestPermissionsResult
 * forwards every system result to the same dispatcher. Subclasses override the empty hooks,
 * reqSuccess and reqFail, to act on the outcome.
 */
package vstc.vscam.permissions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.common.R;

import permissions.dispatcher.PermissionRequest;

import vstc.vscam.able.ExitLoginCallBack;
import vstc.vscam.dialog.NetWorkErrDialog;
import vstc.vscam.permissions.console.PermissionManager;
import vstc.vscam.permissions.utils.PermissionTool;
import vstc.vscam.rx.RxOnFinishListenner;
import vstc.vscam.widgets.common.ExitLoginDialog;

public class BasePermissionFragmentActivity extends FragmentActivity {
   /**
    * Set to this activity in onCreate and null before that.
    */
   private Context mContext;

    /**
     * The last name passed to reqPermission, kept as a field between the check and the dispatch.
     */
    private String permissionApply;

    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.mContext = this;
    }

    /**
     * Empty hooks such as this one are for subclasses to override.
     */
    public void getMulti() {
    }

    /**
     * Rationale for the camera-plus-storage group. The dialog text is the title string formatted
     * with the exstorage_camera string.
     */
    void showRationale(PermissionRequest request) {
        //没有同意 提示
        showRationaleDialog(R.string.smart_permission_dialog_title, request, R.string.smart_permission_exstorage_camera);
    }

    public void multiDenied() {
    }

    /**
     * Never-ask for that group leads to the settings dialog instead of a rationale.
     */
    public void multiNeverAsk() {
        //去权限申请界面
        askRationaleDialog(R.string.smart_permission_dialog_context, R.string.smart_permission_exstorage_camera);
    }

    public void getSingleExStorage(){
    }

    void showSingleExStorage(PermissionRequest request){
        //没有同意，提示
        showRationaleDialog(R.string.smart_permission_dialog_title, request, R.string.smart_permission_exstorage);

    }

    public void ExStorageDenied(){
    }

    public void ExStorageNeverAsk(){
        askRationaleDialog(R.string.smart_permission_dialog_context, R.string.smart_permission_exstorage);
    }

    public void getSinglePhoneState(){
    }

    void showSinglePhoneState(PermissionRequest request){
        // The phone-state text comes from com.pay.library's R, unlike the other strings in this
        // class.
        showRationaleDialog(R.string.smart_permission_dialog_title, request, com.pay.library.R.string.smart_permission_phone);
    }

    public void PhoneStateDenied(){
    }

    public void PhoneStateNeverAsk(){
        askRationaleDialog(R.string.smart_permission_dialog_context, com.pay.library.R.string.smart_permission_phone);
    }

    /**
     * A camera grant reports CAMERA to reqSuccess, while the storage and phone-state success
     * methods call no hook here.
     */
    public void getSingleCamera(){
        //OK
        reqSuccess(Manifest.permission.CAMERA);
    }

    void showSingleCamera(PermissionRequest request){
        showRationaleDialog(R.string.smart_permission_dialog_title, request, R.string.smart_permission_camera);
    }

    /**
     * A denial from the system dialog or a cancelled rationale ends in reqFail with no permission
     * name.
     */
    public void CameraAudioDenied(){
        reqFail();
    }

    public void CameraNeverAsk(){
        askRationaleDialog(R.string.smart_permission_dialog_context, R.string.smart_permission_camera);
    }

    /**
     * A location grant reports ACCESS_FINE_LOCATION to reqSuccess.
     */
    public void getSingleLocation(){
        //OK
        reqSuccess(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    void showSingleLocation(PermissionRequest request){
        showRationaleDialog(R.string.smart_permission_dialog_title, request, R.string.smart_permission_location);
    }

    public void LocationDenied(){
        reqFail();
    }

    public void LocationNeverAsk(){
        askRationaleDialog(R.string.smart_permission_dialog_context, R.string.smart_permission_location);
    }


    /**
     * Returns false when the check finds that no request is needed or none can be made; otherwise
     * it starts the dispatcher for the named permission and returns true. Example:
     * custom_camera_mix contains CUSTOM once upper-cased, so checkPermissionMix decides, while
     * CAMERA goes through checkPermission. Only a result of 1 goes ahead; 0 (already granted) and
     * -1 both return false.
     */
    public boolean reqPermission(String perm){
        permissionApply = perm;
        boolean isApply = false;
        // Case-insensitive test, so any name containing custom in any letter case takes the mixed
        // check.
        if(permissionApply.toUpperCase().indexOf("CUSTOM") != -1) {
            int ret = checkPermissionMix(permissionApply);
            if (ret == 1) {
                isApply = true;
            } else {
                isApply = false;
            }
        }
        else{
            int ret = checkPermission(permissionApply);
            if (ret == 1) {
                isApply = true;
            } else {
                isApply = false;
            }
        }

        // A name that passes the check but matches none of the four branches returns true without
        // starting any request.
        if(isApply){
            if(permissionApply.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                //请求存储权限
                BasePermissionFragmentActivityPermissionsDispatcher.getSingleExStorageWithPermissionCheck(this);
            }
            else if(permissionApply.equals(Manifest.permission.CAMERA)){
                //请求摄像机权限
                BasePermissionFragmentActivityPermissionsDispatcher.getSingleCameraWithPermissionCheck(this);
            }
            else if(permissionApply.equals(Manifest.permission.ACCESS_FINE_LOCATION)){
                //请求位置权限
                BasePermissionFragmentActivityPermissionsDispatcher.getSingleLocationWithPermissionCheck(this);
            }
            else if(permissionApply.equals("custom_camera_mix")){
                BasePermissionFragmentActivityPermissionsDispatcher.getMultiWithPermissionCheck(this);
            }
        }
        else{
            return false;
        }
        return true;
    }

    //检查 摄像机等权限
    public int checkPermissionMix(String permission){
        // Returns -1 when the name is null or empty, when a PermissionTool check fails, or when
        // the name is not custom_camera_mix. It returns 1 when a request is needed and 0 when all
        // three permissions are already applied.
        int ret = -1;

        if (permission != null && !permission.isEmpty()) {
            // Either failed check returns -1 before any permission is looked at.
            if (!PermissionTool.reqCheckPermission()) {          //SDK版本检测
                return ret;
            }
            if (!PermissionTool.reqCheckTarget(this)) {            //targetSdkVersion 和 SDK版本检测
                return ret;
            }

            if (permission.equals("custom_camera_mix")) {
                ret = -1;
                boolean isEqual = false;
                // The mix counts only if at least one of the three permissions appears in
                // PermissionTool.specialPermission; otherwise the result stays -1.
                for (String permissionTmp : PermissionTool.specialPermission) {
                    if (permissionTmp.equals("android.permission.WRITE_EXTERNAL_STORAGE") ||
                            permissionTmp.equals("android.permission.READ_EXTERNAL_STORAGE") ||
                            permissionTmp.equals("android.permission.CAMERA")) {
                        isEqual = true;
                        break;
                    }
                }
                if (isEqual) {
                    ret = 1;
                    // All three must be applied to give 0; if one is missing the result stays 1,
                    // so reqPermission goes on to request.
                    if (
                            PermissionManager.getInstance().isAppliedPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") &&
                                    PermissionManager.getInstance().isAppliedPermission(this, "android.permission.READ_EXTERNAL_STORAGE") &&
                                    PermissionManager.getInstance().isAppliedPermission(this, "android.permission.CAMERA")
                            ) {
                        //已经授权
                        ret = 0;
                    }
                }
                return  ret;
            }
        }
        return  ret;
    }

    //检查 位置 等权限
    public int checkPermissionMixLocation(String permission){
        int ret = -1;

        if (permission != null && !permission.isEmpty()) {
            if (!PermissionTool.reqCheckPermission()) {          //SDK版本检测
                return ret;
            }
            if (!PermissionTool.reqCheckTarget(this)) {            //targetSdkVersion 和 SDK版本检测
                return ret;
            }

        }
        return ret;
    }

    /**
     * Same -1/1/0 scheme for a single name. It is -1 unless the SDK checks pass and the name is
     * listed in PermissionTool.specialPermission; then it is 0 if PermissionManager reports it
     * applied, else 1.
     */
    public int checkPermission(String permission){
        int ret = -1;

        if (permission != null && !permission.isEmpty()) {
            if (!PermissionTool.reqCheckPermission()) {          //SDK版本检测
                return ret;
            }
            if (!PermissionTool.reqCheckTarget(this)) {            //targetSdkVersion 和 SDK版本检测
                return ret;
            }

            boolean isEqual = false;
            for (String permissionTmp : PermissionTool.specialPermission) {
                if (permissionTmp.equals(permission)) {
                    isEqual = true;
                    break;
                }
            }

            if (isEqual) {
                ret = 1;
                if (!PermissionManager.getInstance().isAppliedPermission(this, permission)) {
                    //未授权
                    ret = 1;
                } else {
                    //已经授权
                    ret = 0;
                }
            }
        }
        return  ret;
    }

    /**
     * Empty by default; subclasses override it to act on a grant.
     */
    public void reqSuccess(String perm){
    }

    public void reqFail(){
    }


    //Dialog

    //没有同意，提示
    private void showRationaleDialog(int title_id, final PermissionRequest request, int permis_id) {
        // The title string is used as a format, with the permission string as its argument. In the
        // dialog callback, i equal to 2 proceeds and any other value cancels. Any exception while
        // building or showing the dialog is printed and swallowed, and the request is then neither
        // proceeded nor cancelled.
        try {
            String text = String.format(getString(title_id), getString(permis_id));

            final ExitLoginDialog exitLoginDialog = new ExitLoginDialog(this);
            exitLoginDialog.setExitLoginCallback(new ExitLoginCallBack() {
                @Override
                public void exitLogin(int i, int j) {
                    if (i == 2) {            //同意
                        request.proceed();
                    } else {                //不同意
                        request.cancel();
                    }
                }
            });

            exitLoginDialog.showDialog(12, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //去权限申请界面
    private void askRationaleDialog(final int title_id, final int permis_id) {
        // Both buttons dismiss the dialog first. True opens the app's settings page, and false
        // ends in reqFail. As with the rationale dialog, an exception is printed and the flow
        // stops there.
        try {
            String text = String.format(getString(title_id), getString(permis_id));
            final NetWorkErrDialog mNetWorkErrDialog = new NetWorkErrDialog(this,
                    this.getString(R.string.smart_permission_dialog_set), text);
            mNetWorkErrDialog.setOkListenner(new RxOnFinishListenner<Boolean>() {
                @Override
                public void onFinish(Boolean result) {
                    if (result) {
                        mNetWorkErrDialog.dismiss();

                        //跳转到设置
                        settingPermissionActivity();
                    } else {
                        mNetWorkErrDialog.dismiss();

                        reqFail();
                    }
                }
            });
            mNetWorkErrDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //跳转到设置app
    private void settingPermissionActivity() {
        // Opens the system details page for this package. This class defines no onActivityResult
        // for request code 4578.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri=Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 4578);
    }

    /**
     * Calls super first, then passes the code and grant results to
     * BasePermissionFragmentActivityPermissionsDispatcher; the permissions array is not forwarded.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BasePermissionFragmentActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
