/*
 * Host screen with no title bar that keeps the display on, binds the DualauthenticationManager
 * message service and shows a CloudtipDialog for the entries in the "listobj" extra. Each time the
 * dialog reports a closed entry, that entry is removed and the dialog is refreshed. When no
 * entries are left, or on a back key, the user is sent back to ScanAddActivity. Every finish
 * clears ImageLoader's memory and disc caches, and onDestroy rechecks dual authentication and
 * unbinds the service.
 */
package vstc.vscam.smart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vstc.vscam.BaseApplication;
import vstc.vscam.able.CloudTipCallBack;
import vstc.vscam.activity.addcamera.ScanAddActivity;
import vstc.vscam.activity.wirelessConfiguration.CloudtipDialog;
import vstc.vscam.mk.dualauthentication.crl.DualauthenticationManager;
import vstc.vscam.mk.dualauthentication.crl.DualauthenticationUtils;
import vstc.vscam.permissions.BasePermissionActivity;
import vstc.vscam.utils.LogTools;

/**
 * 显示云提示对话框的页面
 */
public class CloudTipActivity extends BasePermissionActivity implements
        AdapterView.OnItemSelectedListener
       {
    private ExecutorService executorService = Executors.newFixedThreadPool(1);
    private Context context;
    private int cameraType;//设备类型
    private int mLan;
    private CloudtipDialog cloudtipDialog;
    private List<Map<String, Object>> listObj;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature takes effect only if it is called before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 防止休眠
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        //设置屏幕竖屏
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        BaseApplication.getInstance().addActivity(this);
        // Paired with msgUnBindService in onDestroy.
        DualauthenticationManager.getInstance().msgBindService(context);


        Intent intent = getIntent();
        listObj = (List<Map<String, Object>>) intent
                .getSerializableExtra("listobj");
        intent.getIntExtra("background", 0);
        mLan = intent.getIntExtra("lan_type", 0);
        cameraType = intent.getIntExtra("camera_type", 0);

        //弹出云提示对话框
        cloudtipDialog = new CloudtipDialog(this, cameraType, mLan);
        cloudtipDialog.setCloudTipCallBack(new CloudTipCallBack() {

            @Override
            public void openCamera(int view, String id, String pwd, String name, int conMode, String ip, int selectPosition) {

            }

            @Override
            public void closeCamera(String did, int position) {
                try {
                    // Position -100 closes the whole dialog without touching listObj.
                    if (position == -100) {
                        cloudtipDialog.cancelDialog();
                        goBack(1);
                        return;
                    }
                    // Removes by index. For example, closing position 1 of three entries leaves
                    // two, and the dialog is redrawn with them. An index out of range throws and
                    // is handled by the catch below.
                    listObj.remove(position);
                    LogTools.debug("listObj", listObj.size() + "");
                    if (listObj.size() > 0) {
                        cloudtipDialog.refreshDialog(listObj);
                        cloudtipDialog.showDialog(listObj);
                    } else {
                        cloudtipDialog.cancelDialog();
                        goBack(1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    goBack(1);
                }
            }
        });

        cloudtipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    goBack(1);
                }
                // Returning false lets the dialog handle the back key itself after goBack has run.
                return false;
            }
        });
        cloudtipDialog.showDialog(listObj);
    }

    //返回扫描添加页面
    private void goBack(int shown) {
        if (cloudtipDialog != null) {
            cloudtipDialog.cancelDialog();
        }
        Intent mintent = new Intent(context, ScanAddActivity.class);
        mintent.putExtra("startTask", shown);
        mintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mintent);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        DualauthenticationUtils.reCheckDualauthenticationP2P(this);
        DualauthenticationManager.getInstance().msgUnBindService(context);
        // Cancels the dialog only if it is still showing, because goBack may already have closed
        // it.
        if (cloudtipDialog != null && cloudtipDialog.isShowing())
            cloudtipDialog.cancelDialog();
    }


    @Override
    public void finish() {
        // Every exit through finish, including goBack, clears both image caches.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiscCache();
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // goBack already calls finish before super handles the key.
            goBack(1);
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
