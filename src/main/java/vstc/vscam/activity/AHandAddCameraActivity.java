/*
 * Runs the screen where a camera is added by hand: the user enters a name, device ID and password,
 * or gets them prefilled from intent extras such as a scanned code. onCreate binds the
 * DualauthenticationManager service, reads the extras, normalizes the ID, picks a free default
 * name and fills the form. The add button validates the input, stores it in resultName, resultUid
 * and resultPwd, shows the progress dialog and asks the manager whether the camera supports dual
 * authentication. msgCallBack turns that answer into bindCamera, which registers the camera
 * through CameraUpdateToos as a major or a general device and then shows a dialog or moves on to
 * ScanAddActivity. onDestroy unbinds the service and closes any dialog still showing.
 */
package vstc.vscam.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.data.LocalCameraData;
import com.common.util.LanguageUtil;
import com.common.util.MySharedPreferenceUtil;

import org.json.JSONObject;

import vstc.vscam.BaseApplication;
import vstc.vscam.GlobalActivity;
import vstc.vscam.activity.addcamera.HandAddGuideDialog;
import vstc.vscam.activity.addcamera.HandaddInstructionActivity;
import vstc.vscam.activity.addcamera.ScanAddActivity;
import vstc.vscam.client.R;
import vstc.vscam.dialog.CustomProgressDialog;
import vstc.vscam.mk.dualauthentication.crl.CameraUpdateBean;
import vstc.vscam.mk.dualauthentication.crl.CameraUpdateToos;
import vstc.vscam.mk.dualauthentication.crl.DualauthenticationManager;
import vstc.vscam.mk.dualauthentication.crl.DualauthenticationUtils;
import vstc.vscam.mk.dualauthentication.crl.VuidUtils;
import vstc.vscam.mk.dualauthentication.view.DualAuthenticationDescriptionDialog;
import vstc.vscam.mk.dualauthentication.view.DualAuthenticationDescriptionNewDialog;
import vstc.vscam.mk.dualauthentication.view.DualAuthenticationMinorDialog;
import vstc.vscam.mk.dualauthentication.view.DualAuthenticationResultDialog;
import vstc.vscam.utils.LogTools;
import vstc.vscam.utils.StringUtils;
import vstc.vscam.utils.ToastUtils;

import vstc2.utils.SystemUtil;

/**
 * Listens for clicks on every button of the form and registers itself as the timeout listener of
 * the progress dialog it creates.
 */
public class  AHandAddCameraActivity extends GlobalActivity implements View.OnClickListener,CustomProgressDialog.OnTimeOutListener {

    private RelativeLayout back;
    private Context mContext;
    /**
     * Default camera name that getDataFrom builds; findview uses it when no nickname came in the
     * intent.
     */
    private String name ;
    /**
     * Device ID from the intent, either a plain UID or JSON text; getDataFrom and findview reduce
     * it to the ID itself.
     */
    private String did;
    private String cameraNickName;  //相机名称
    private EditText et_name;
    private EditText et_pwd;
    private EditText et_did;
    private Button ok;

    private Button lan;
    private Button scan;
    private static final String TAG = "AHandAddCameraActivity";
    private int option = 0xFFFF;
    private Intent data;
    /**
     * Written by startAddCamera just before the connection starts and read later by bindCamera and
     * its callbacks, so they must be set before any callback arrives.
     */
    private String resultName, resultUid, resultPwd;
    /**
     * Defaults to 1 when the extra is missing; 2 marks scan-add mode, which sends the user to
     * ScanAddActivity when the camera already exists.
     */
    private int add_way;
    private HandAddGuideDialog handAddGuideDialog;
    /**
     * 0 allows the guide dialog to show; the value is passed on unchanged to the LAN search
     * screen.
     */
    private int guide_show_flag;
    private ImageView ahc_guide_h5_tv;

    private CustomProgressDialog cProgressDialog;

    private DualAuthenticationDescriptionDialog mDualAuthenticationDescriptionDialog;
    private DualAuthenticationDescriptionNewDialog mDualAuthenticationDescriptionNewDialog;
    private DualAuthenticationResultDialog mDualAuthenticationResultDialog;

    /**
     * Chooses the default name prefix: 0, 1 and 2 each have their own string, and any other value
     * keeps "IPcam".
     */
    private int mCameraType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters: initViews must find the scan button before initValues
        // can hide it, and getDataFrom must set name and did before findview writes them into the
        // fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handadd_camera);
        mContext = this;
        // Paired with msgUnBindService in onDestroy; startCameraConnect depends on this binding.
        DualauthenticationManager.getInstance().msgBindService(this);
        initViews();
        initValues();
        initListener();
        getDataFrom();
        findview();
    }

    private void initListener() {
        ahc_guide_h5_tv.setOnClickListener(this);
    }

    private void initViews() {
        scan = (Button) findViewById(R.id.two_code);
        ahc_guide_h5_tv = (ImageView) findViewById(R.id.ahc_guide_h5_tv);
        // The dialog times out after 120 * 1000 ms, that is two minutes, and reports to this
        // activity's onTimeOut.
        cProgressDialog = CustomProgressDialog.createDialog(mContext, 120*1000, this);
    }

    private void initValues() {
        Intent intent = getIntent();
        mCameraType = intent.getIntExtra("camera_type", 0);
        guide_show_flag = intent.getIntExtra("guide_show_flag", 0);
        // Any value other than 1, not only 2, hides the scan button below.
        add_way = intent.getIntExtra("add_way",1);
        //如果是扫一扫添加，主动添加这个页面隐藏二维码扫描按钮
        if(add_way!=1){
            scan.setVisibility(View.GONE);
        }
        handAddGuideDialog = new HandAddGuideDialog(mContext, mCameraType);
        // The guide appears only when the flag is 0 and the "handadd_guide" preference is false,
        // which is also its value when the key was never stored.
        if (guide_show_flag == 0 && ! MySharedPreferenceUtil.getBoolean(mContext, "handadd_guide", false)) {
            handAddGuideDialog.showDialog();
        }
    }

    private void getDataFrom() {

        Intent intent = getIntent();
        // May be null; findview treats null or empty as no nickname.
        cameraNickName = intent.getStringExtra("name");

        did = intent.getStringExtra("did");
        Log.e("vst", "diddid" + did);
        // Only IDs that already look like a UID or that contain a "{" are reworked; anything else
        // is kept as given, apart from the upper-casing at the end.
        if (did != null
                && (StringUtils.uidFormat(did) || did.startsWith("{") || did.contains("{"))) {
            if(StringUtils.uidFormat(did)){
                // A UID in the second format is rewritten by convertCameraUid; any other valid UID
                // stays as it is.
                if (StringUtils.uidFormat2(did)) {
                    did = StringUtils.convertCameraUid(did);
                }
            }else if(did.startsWith("{")||did.contains("{")){
                try {
                    // This keeps the text from the first "{" through the first "}". If there is no
                    // "}" after the "{", did is left unchanged.
                    if (did.indexOf("}") > did.indexOf("{"))
                        did=did.substring(did.indexOf("{"),did.indexOf("}")+1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The text is treated as a JSON code only if it has all of ACT, DT and WiFi.
                    // In that case the model in DT is saved for the ID with type 2, and did
                    // becomes the ID. If parsing fails, the error is logged and did keeps the
                    // extracted braces text, which findview then parses again.
                    JSONObject jsonObject = new JSONObject(did);
                    if (jsonObject.has("ACT") && jsonObject.has("DT") && jsonObject.has("WiFi")) {
                        String vuid = jsonObject.optString("ID");
                        MySharedPreferenceUtil.saveModel(mContext,jsonObject.optString("ID"),jsonObject.optString("DT"), 2);
                        LogTools.debug("common", "Model：save did=" + jsonObject.optString("ID") + ", model=" + jsonObject.optString("DT"));
                        did = jsonObject.optString("ID");
                        if(StringUtils.uidFormat(vuid))
                            did = vuid;
                    }
                } catch (Exception e) {
                    LogTools.d(TAG,"解析错误："+e.toString());
                }
            }
        }
        // Fallback when the camera type is not 0, 1 or 2, or when all 99 suffixes are already
        // taken.
        name = "IPcam";

        // Tries suffixes 1 to 99 and keeps the first name not already in LocalCameraData. For
        // example, if prefix+"1" and prefix+"2" exist, the name becomes prefix+"3".
        for(int i=1;i<100;i++){
           if(mCameraType == 0){
                if(LocalCameraData.getCameraSameName(getString(R.string.net_carema)+i)==false){
                    name =getString(R.string.net_carema)+i;
                    break;
                }
            }else if(mCameraType == 1){
                if(LocalCameraData.getCameraSameName(getString(com.common.R.string.net_doorname)+i)==false){
                    name =getString(com.common.R.string.net_doorname)+i;
                    break;
                }
           }else if(mCameraType == 2){
                if(LocalCameraData.getCameraSameName(getString(com.common.R.string.o10_camera)+i)==false){
                    name =getString(com.common.R.string.o10_camera)+i;
                    break;
                }
           }
        }
        // Upper-casing comes after all the parsing, so JSON keys and values read above still have
        // their original case.
        if (did != null) {
            did = did.toUpperCase();
        }
    }

    private void findview() {
        et_name = (EditText) findViewById(R.id.editDevName);
        et_pwd = (EditText) findViewById(R.id.editPwd);
        et_did = (EditText) findViewById(R.id.editDID);

        // When the nickname is empty or equals the computed default, the default is shown;
        // otherwise the name that came from the scan is kept.
        if (StringUtils.isEmpty(cameraNickName)) {
            et_name.setText(name);
        }else{
            if (cameraNickName.equals(name)) {
                et_name.setText(name);      //扫描二维码返回的名字为默认名称，进行替换
            } else {
                et_name.setText(cameraNickName);    //   设置扫一扫的相机名称
            }
        }
        Log.e("vst", "did===" + did);

        // Second parsing pass that needs only ACT and ID, so JSON codes without a WiFi key are
        // also reduced to their ID. A plain UID makes the constructor throw; the exception is
        // caught and logged, and did stays unchanged.
        try {
            JSONObject jsonObject = new JSONObject(did);
            if (jsonObject.has("ACT") && jsonObject.has("ID")) {
                jsonObject.optString("ID");
                // optString returns an empty string when DT is missing, so the model is still
                // saved, with an empty value.
                MySharedPreferenceUtil.saveModel(mContext,jsonObject.optString("ID"),jsonObject.optString("DT"), 2);
                LogTools.debug("common", "Model：save did=" + jsonObject.optString("ID") + ", model=" + jsonObject.optString("DT"));
                did = jsonObject.optString("ID");
            }
        } catch (Exception e) {
            LogTools.d(TAG,"解析错误："+e.toString());
        }

        // The ID field gets the final did, which the user can still edit before pressing add.
        et_did.setText(did);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        ok = (Button) findViewById(R.id.btnAdd);
        ok.setOnClickListener(this);

        lan = (Button) findViewById(R.id.btn_lan);
        lan.setOnClickListener(this);
        // The scan button was found in initViews; its listener is attached here with the others.
        scan.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // Opens the hand-add instructions and leaves this screen on the back stack.
            case R.id.ahc_guide_h5_tv:

                startActivity(new Intent(mContext, HandaddInstructionActivity.class));

                break;
            case R.id.back:
                finish();
                break;
            case R.id.btnAdd:
                startAddCamera();
                break;
            case R.id.btn_lan:
                // Switches to the LAN search and closes this screen, passing on the camera type
                // and guide flag so the other screen behaves the same way; lan_type 0 is passed as
                // given.
                Intent lan = new Intent(mContext, ALanNetSearchCameraActivity.class);
                lan.putExtra("lan_type", 0);
                lan.putExtra("camera_type", mCameraType);
                lan.putExtra("guide_show_flag", guide_show_flag);
                startActivity(lan);
                finish();
                break;
            case R.id.two_code:  //添加二维码扫描点击事件
                // The trimmed name is passed to the scan screen under "cameraNickName" so a name
                // the user typed is not lost. This activity is not finished here.
                cameraNickName = et_name.getText().toString().trim();   //获取界面相机名称 trim()去前后空格
                Intent intent = new Intent(this, ATwoDimensionCodeScanActivity.class);
                intent.putExtra("cameraNickName", cameraNickName);      //传递相机名称
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void reqSuccess(String data) {

    }
    @Override
    public void reqFail() {
        // A failed request closes the screen.
        finish();
    }

    /**
     * Checks are made in a fixed order and only the first failure is toasted: the camera limit,
     * empty name, empty ID, empty password, an existing camera, the UID format, an invalid UID,
     * and the APC prefix. Only when every check passes does the connection start.
     */
    private void startAddCamera() {
        String name = et_name.getText().toString().trim();
        String uid = et_did.getText().toString().trim();
        if (uid != null) {
            uid = uid.toUpperCase();
        }
        String pwd = et_pwd.getText().toString().trim();

        LogTools.debug("camera_config", "name=" + this.name + ", uid=" + uid);


        // Allows at most 64 cameras: with 63 stored, 63 + 1 = 64 passes; with 64 stored, 65 is
        // rejected.
        if (LocalCameraData.listItems.size() + 1 > 64) {
            ToastUtils.showToast(mContext, getString(com.common.R.string.add_camera_more64));
        } else if (name.length() == 0) {
            ToastUtils.showToast(mContext, getString(com.common.R.string.input_camera_name));

        } else if (uid.length() == 0) {
            ToastUtils.showToast(mContext, getString(com.common.R.string.input_camera_id));

        } else if (pwd.length() == 0) {
            ToastUtils.showToast(mContext, getString(com.common.R.string.pwd_no_empty));
        } else {
            // The duplicate check uses the ID with dashes and spaces removed, so "ABC-123" and
            // "ABC123" count as the same camera. A false result means the camera already exists.
            boolean isChecked = LocalCameraData.CheckCameraID(getUID(uid));
            if (isChecked == false) {
                ToastUtils.showToast(mContext, getString(com.common.R.string.add_netcamera_isexists));
                //如果是扫描添加模式，需要跳到设备页面，并显示该设备在线状态。
                if (add_way == 2) {
                    Intent intent = new Intent(mContext, ScanAddActivity.class);
                    intent.putExtra("startTask", 1);
                    intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            } else {
                // The format, invalid and APC checks below run on the upper-cased text as typed,
                // with dashes and spaces still in it.
                if (!StringUtils.uidFormat(uid)&&!VuidUtils.isVuid(uid)) {
                    ToastUtils.showToast(mContext, getString(com.common.R.string.uid_format_error));
                } else if (VuidUtils.isInvalidUid(uid)) {
                    ToastUtils.showToast(mContext, getString(com.common.R.string.pppp_status_invalid_id));
                } else if (LanguageUtil.isSupportAPCLanguageDev() && uid.toUpperCase().startsWith("APC")) {
                    ToastUtils.showToast(mContext, com.common.R.string.input_camera_isapc);
                } else {
                    resultName = name;
                    resultUid = getUID(uid);
                    resultPwd = pwd;
                    // Repeats the APC check on the stripped ID. This catches input such as
                    // "A-PC…", which becomes "APC…" only after getUID.
                    if (LanguageUtil.isSupportAPCLanguageDev()&& resultUid.toUpperCase().startsWith("APC")) {
                        ToastUtils.showToast(mContext, getString(com.common.R.string.input_camera_isapc));
                        return;
                    } else {
                        // The dialog is shown before the connection starts; the callbacks in
                        // msgCallBack and bindCamera cancel it when they report an outcome.
                        cProgressDialog.show();
                        startCameraConnect(resultUid, resultPwd);
                    }

                }


            }

        }
    }

    /**
     * Each call creates a new msgCallBack, and the outcome is delivered through it rather than as
     * a return value.
     */
    private void startCameraConnect(String resultUid, String resultPwd) {
        // The camera is asked whether it takes dual authentication with this password; msgCallBack
        // then binds it as the major account or falls back to a general add.
        DualauthenticationManager.getInstance().start(resultUid, resultPwd, new msgCallBack());
    }

    /**
     * Each handled outcome first stops the manager and then reacts. A major password error toasts
     * and stops. A minor password error looks up and shows the managing account. Success binds as
     * major with the password from the callback. No support, offline, invalid and timeout all fall
     * back to a general add. Statuses not listed here are ignored.
     */
    class msgCallBack implements DualauthenticationManager.dualauthenticationCallBack{
        @Override
        public void resultCallBack(DualauthenticationManager.DUALAUTHENTICATION_STATUS status, String uid, String pwd) {
            if(status == DualauthenticationManager.DUALAUTHENTICATION_STATUS.dualauthentication_major_pwd_error){
                DualauthenticationManager.getInstance().stop();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cProgressDialog.cancel();
                        // 500 is passed as the toast duration argument to showCustomToast.
                        ToastUtils.showCustomToast(mContext,mContext.getResources().getString(com.common.R.string.dualauthentication_major_hint_pwd_error), 500);
                    }
                });

            }else if(status == DualauthenticationManager.DUALAUTHENTICATION_STATUS.dualauthentication_minor_pwd_error){
                DualauthenticationManager.getInstance().stop();

                // The managing account is looked up with the stored "userid" preference, or an
                // empty string if none is stored. The progress dialog is cancelled and the minor
                // dialog is shown only when the returned manager id is not empty.
                DualauthenticationUtils.checkMinorUserAdd(MySharedPreferenceUtil.getString(mContext,"userid", ""), "", uid, "888888", true, new DualauthenticationUtils.callBackGetManagerUserid() {
                    @Override
                    public void CallbackUserid(String managerUserid) {
                        if(managerUserid.length()>0)
                            DualauthenticationUtils.getUserInfo(managerUserid, new DualauthenticationUtils.callBackGetUserName() {
                                @Override
                                public void CallbackUserName(String managerName, String managerPhoto) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            cProgressDialog.cancel();
                                            new DualAuthenticationMinorDialog(mContext, managerName, managerPhoto, new DualAuthenticationMinorDialog.onSelectListennner() {
                                                @Override
                                                public void onFinsh(int id) {

                                                }
                                            }).showDialog();
                                        }
                                    });

                                }
                            });
                    }
                });
            }else if(status == DualauthenticationManager.DUALAUTHENTICATION_STATUS.dualauthentication_status_success){
                DualauthenticationManager.getInstance().stop();
                // The password comes from the callback, not from resultPwd; bindCamera puts it in
                // the major bean.
                bindCamera(true,pwd);
            }else if(status == DualauthenticationManager.DUALAUTHENTICATION_STATUS.dualauthentication_no_support){
                DualauthenticationManager.getInstance().stop();
                // The empty password is not used, because the general branch of bindCamera takes
                // resultPwd.
                bindCamera(false,"");
            }
        }

        @Override
        public void offline(String uid) {
            // Offline, invalid and timeout take the same general-add path as a camera without
            // dual-authentication support.
            DualauthenticationManager.getInstance().stop();
            bindCamera(false,"");
        }

        @Override
        public void invalid(String uid) {
            DualauthenticationManager.getInstance().stop();
            bindCamera(false,"");
        }

        @Override
        public void timeOut(String uid) {
            DualauthenticationManager.getInstance().stop();
            bindCamera(false,"");
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the bind in onCreate. The dismissals below close any dialog this activity still
        // shows, so no dialog outlives its window.
        DualauthenticationManager.getInstance().msgUnBindService(this);
        if(null!=cProgressDialog && cProgressDialog.isShowing()){
            cProgressDialog.dismiss();
        }
        if(null!=mDualAuthenticationResultDialog && mDualAuthenticationResultDialog.isShowing()){
            mDualAuthenticationResultDialog.cancelDialog();
        }
        if(null!=mDualAuthenticationDescriptionDialog && mDualAuthenticationDescriptionDialog.isShowing()){
            mDualAuthenticationDescriptionDialog.cancelDialog();
        }
        if(null!=mDualAuthenticationDescriptionNewDialog && mDualAuthenticationDescriptionNewDialog.isShowing()){
            mDualAuthenticationDescriptionNewDialog.cancelDialog();
        }
    }

    /**
     * Copies every character except '-' and ' '. For example, "ABCD-123456 -XYZ" becomes
     * "ABCD123456XYZ", and empty input gives "".
     */
    public String getUID(String s){
        String uid = new String();
        for (int i = 0; i < s.length(); i++) {
            if(s.charAt(i)!='-'&&s.charAt(i)!=' '){
                uid += s.charAt(i);
            }
        }
        return uid;
    }

    /**
     * Runs on the thread that created the activity. Message 0 builds the description dialog, whose
     * finish button opens ScanAddActivity and closes this screen.
     */
    private Handler rHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    mDualAuthenticationDescriptionDialog = new DualAuthenticationDescriptionDialog(mContext, new DualAuthenticationDescriptionDialog.onSelectListennner() {
                        @Override
                        public void onFinsh(int id) {
                            Intent intent = new Intent(AHandAddCameraActivity.this,ScanAddActivity.class);
                            intent.putExtra("startTask", 1);
                            intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    });
                    // The dialog is shown only while the activity is still alive, since a message
                    // may arrive after it has finished.
                    if(SystemUtil.checkActivityIsSurvive(AHandAddCameraActivity.this)){
                        mDualAuthenticationDescriptionDialog.showDialog();
                    }
                    break;

            }
        }
    };

    /**
     * 绑定相机
     */
    private void bindCamera(boolean isDual,String pwd){

        //双重认证
        if(isDual){
            // The major bean uses the password from the dual-authentication callback, type
            // "camera_major", and the model saved earlier for this UID, if there is one.
            CameraUpdateBean cameraUpdateBean = new CameraUpdateBean(resultUid,pwd,resultName,"camera_major",false,MySharedPreferenceUtil.getModel(BaseApplication.getContext(),resultUid));
            // The result code is passed to callBack; failed() is called when no result code is
            // delivered. 200 means bound, 550 means another major account manages the camera, and
            // any other code counts as failure.
            CameraUpdateToos.getInstance().addCameraMessage(cameraUpdateBean, 3, new CameraUpdateToos.AddCallBack() {
                @Override
                public void callBack(int result) {
                    LogTools.debug("camera_config","4 bind camera ：bind dualauthentication add callback code="+result);

                    //关联成功
                    if (result == 200) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if(null!=cProgressDialog && cProgressDialog.isShowing()){
                                    cProgressDialog.cancel();
                                }

                                // After a successful major bind, the description dialog shows the
                                // camera name, and its finish action opens ScanAddActivity with
                                // startTask 1 and CLEAR_TOP.
                                mDualAuthenticationDescriptionNewDialog = new DualAuthenticationDescriptionNewDialog(mContext,resultName, new DualAuthenticationDescriptionNewDialog.onSelectListennner() {
                                    @Override
                                    public void onFinsh(int id) {
                                        Intent intent = new Intent(AHandAddCameraActivity.this,ScanAddActivity.class);
                                        intent.putExtra("startTask", 1);
                                        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                mDualAuthenticationDescriptionNewDialog.showDialog();

                            }
                        });

                    //被其他主账号管理
                    }else if(result == 550){
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if(null!=cProgressDialog && cProgressDialog.isShowing()){
                                    cProgressDialog.cancel();
                                }
                                // Passes true where the general path passes false. This branch
                                // also uses the dual-authentication password instead of resultPwd.
                                DualauthenticationUtils.checkMinorUserAdd(MySharedPreferenceUtil.getString(mContext,"userid", ""), resultName, resultUid, pwd, true, new DualauthenticationUtils.callBackGetManagerUserid() {
                                    @Override
                                    public void CallbackUserid(String managerUserid) {
                                        // With an empty manager id nothing more is shown; the
                                        // progress dialog has already been cancelled just above.
                                        if(managerUserid.length()>0)
                                            DualauthenticationUtils.getUserInfo(managerUserid, new DualauthenticationUtils.callBackGetUserName() {
                                                @Override
                                                public void CallbackUserName(String managerName, String managerPhoto) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            new DualAuthenticationMinorDialog(mContext, managerName, managerPhoto, new DualAuthenticationMinorDialog.onSelectListennner() {
                                                                @Override
                                                                public void onFinsh(int id) {

                                                                }
                                                            }).showDialog();
                                                        }
                                                    });
                                                }
                                            });
                                    }
                                });

                            }
                        });

                    }else{
                        //添加失败
                        runOnUiThread(new Runnable() {
                            public void run() {

                                if(null!=cProgressDialog && cProgressDialog.isShowing()){
                                    cProgressDialog.cancel();
                                }
                                // A failed major bind shows the same description dialog and the
                                // same navigation as a success, so the user ends up in
                                // ScanAddActivity in both cases.
                                mDualAuthenticationDescriptionNewDialog = new DualAuthenticationDescriptionNewDialog(mContext,resultName, new DualAuthenticationDescriptionNewDialog.onSelectListennner() {
                                    @Override
                                    public void onFinsh(int id) {
                                        Intent intent = new Intent(AHandAddCameraActivity.this,ScanAddActivity.class);
                                        intent.putExtra("startTask", 1);
                                        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                mDualAuthenticationDescriptionNewDialog.showDialog();
                            }
                        });
                    }

                }

                @Override
                public void failed() {
                    LogTools.debug("camera_config","4 bind camera ：bind dualauthentication add callback failed");
                    //添加失败
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if(null!=cProgressDialog && cProgressDialog.isShowing()){
                                cProgressDialog.cancel();
                            }

                            // A failure without any result code is handled like a non-200 code:
                            // the same dialog and the same exit to ScanAddActivity.
                            mDualAuthenticationDescriptionNewDialog = new DualAuthenticationDescriptionNewDialog(mContext,resultName, new DualAuthenticationDescriptionNewDialog.onSelectListennner() {
                                @Override
                                public void onFinsh(int id) {
                                    Intent intent = new Intent(AHandAddCameraActivity.this,ScanAddActivity.class);
                                    intent.putExtra("startTask", 1);
                                    intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            mDualAuthenticationDescriptionNewDialog.showDialog();
                        }
                    });
                }
            });

            //普通添加
        }else{
            // The general bean always takes resultPwd and type "camera_general", so the pwd
            // argument plays no part in this branch.
            CameraUpdateBean cameraUpdateBean = new CameraUpdateBean(resultUid,resultPwd,resultName,"camera_general",false,MySharedPreferenceUtil.getModel(BaseApplication.getContext(),resultUid));
            CameraUpdateToos.getInstance().addCameraMessage(cameraUpdateBean, 3, new CameraUpdateToos.AddCallBack() {
                @Override
                public void callBack(int result) {
                    LogTools.debug("camera_config","4 bind camera ：bind public add callback code="+result);

                    //普通添加成功
                    if (result == 200) {
                        // Only the cancel is posted to the UI thread; the navigation that follows
                        // runs at once on the callback's thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if(null!=cProgressDialog && cProgressDialog.isShowing()){
                                    cProgressDialog.cancel();
                                }
                            }
                        });
                        // A general add that succeeds skips any dialog and goes straight to
                        // ScanAddActivity with startTask 1, clearing activities above it.
                        Intent intent = new Intent(AHandAddCameraActivity.this,ScanAddActivity.class);
                        intent.putExtra("startTask", 1);
                        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                    //被其他主账号管理
                    }else if(result == 550){
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if(null!=cProgressDialog && cProgressDialog.isShowing()){
                                    cProgressDialog.cancel();
                                }
                                // Here the flag is false and resultPwd is used, unlike the major
                                // branch; otherwise the lookup and the minor dialog work the same
                                // way.
                                DualauthenticationUtils.checkMinorUserAdd(MySharedPreferenceUtil.getString(mContext,"userid", ""), resultName, resultUid, resultPwd, false, new DualauthenticationUtils.callBackGetManagerUserid() {
                                    @Override
                                    public void CallbackUserid(String managerUserid) {
                                        if(managerUserid.length()>0)
                                            DualauthenticationUtils.getUserInfo(managerUserid, new DualauthenticationUtils.callBackGetUserName() {
                                                @Override
                                                public void CallbackUserName(String managerName, String managerPhoto) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            new DualAuthenticationMinorDialog(mContext, managerName, managerPhoto, new DualAuthenticationMinorDialog.onSelectListennner() {
                                                                @Override
                                                                public void onFinsh(int id) {

                                                                }
                                                            }).showDialog();
                                                        }
                                                    });
                                                }
                                            });
                                    }
                                });

                            }
                        });

                    }else {
                        //添加失败
                        runOnUiThread(new Runnable() {
                            public void run() {

                                if(null!=cProgressDialog && cProgressDialog.isShowing()){
                                    cProgressDialog.cancel();
                                }

                            }
                        });
                        // Other codes leave the same way as a success, so on this path only 550
                        // keeps the user on this screen.
                        Intent intent = new Intent(AHandAddCameraActivity.this,ScanAddActivity.class);
                        intent.putExtra("startTask", 1);
                        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                }

                @Override
                public void failed() {
                    LogTools.debug("camera_config","4 bind camera ：bind public add callback failed");
                    //添加失败
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if(null!=cProgressDialog && cProgressDialog.isShowing()){
                                cProgressDialog.cancel();
                            }
                        }
                    });
                    // A general add with no result code also ends in ScanAddActivity, the same as
                    // a success.
                    Intent intent = new Intent(AHandAddCameraActivity.this,ScanAddActivity.class);
                    intent.putExtra("startTask", 1);
                    intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    /**
     * Nothing is done here when the two-minute progress dialog times out.
     */
    @Override
    public void onTimeOut(Dialog dialog) {

    }
}
