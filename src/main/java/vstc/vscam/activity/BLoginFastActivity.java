/*
 * Runs the quick sign-in screen. On start it reads the saved login type and either opens the home
 * screen with stored credentials or repeats the matching third-party sign-in; otherwise it waits
 * for a button. A third-party sign-in goes through ShareSDK authorization, and then AllLoginThread
 * posts the platform identity to the server. A Facebook sign-in may first try an auto-login with
 * the last saved token. An own-account sign-in (after registering, or through loginAccount) looks
 * up the user id, then posts the password, and falls back to doLogin2 on a second host when the
 * first answers with an unexpected status. Network callbacks report back through rHandler message
 * codes or runOnUiThread, and fields such as userid, loginResultNew, lastToken and canLogin carry
 * state between these steps until a successful path starts IHomeMainActivity and finishes this
 * activity.
 */
package vstc.vscam.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.common.R;
import com.common.content.Custom;
import com.common.data.LoginData;
import com.common.util.AppUtils;
import com.common.util.LanguageUtil;
import com.common.util.LocaleUtils;
import com.common.util.MySharedPreferenceUtil;
import com.common.util.SPUtils;
import com.mob.MobSDK;
import com.ricky.vsmakeencdevicekey.MakeMD5Key;

import elle.home.database.OneDev;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import vstc.vscam.BaseApplication;
import vstc.vscam.bean.Account;
import vstc.vscam.data.InitP2PServer;
import vstc.vscam.db.LoginTokenDB;
import vstc.vscam.helper.PlatformAuthorizeUserInfoManager;
import vstc.vscam.mk.utils.LogToastTools;
import vstc.vscam.mk.widgts.PopSafetyCodeWindow;
import vstc.vscam.permissions.BasePermissionFragmentActivity;
import vstc.vscam.permissions.console.PrivacyManager;
import vstc.vscam.permissions.utils.TipRemoveDialog;
import vstc.vscam.push.ActivityManagerUtils;
import vstc.vscam.push.console.PushConfig;
import vstc.vscam.utils.LogTools;
import vstc.vscam.utils.NetUtils;
import vstc.vscam.utils.PackUtils;
import vstc.vscam.utils.StatusUtils;
import vstc.vscam.utils.StringUtils;
import vstc.vscam.utils.ThreadUtils;
import vstc.vscam.utils.ToastUtils;
import vstc.vscam.utilss.DatabaseUtil;
import vstc.vscam.widgets.CircularImage;
import vstc.vscam.widgets.common.SwitchOperateDialog;
import vstc.vscam.widgets.recordsliderview.utils.MyDBUtils;

import vstc2.nativecaller.NativeCaller;
import vstc2.net.okhttp.ApiCallBack;
import vstc2.net.okhttp.ParamsForm;
import vstc2.net.okhttp.VscamApi;
import vstc2.utils.SystemUtil;

/**
 * Acts as the click listener for every wired sign-in view and as the cancel listener of the
 * progress dialog.
 */
@SuppressLint({"NewApi", "CommitPrefEdits", "Registered"})
public class BLoginFastActivity extends BasePermissionFragmentActivity implements View.OnClickListener, DialogInterface.OnCancelListener {


    private TextView tv_forgotpwd;
    private TextView tv_register;
    private TextView tv_line_service;


    private Button bt_login_qq, bt_login_sina, bt_login_wechat,bt_login_facebook,bt_login_whatsapp,bt_login_twitter,bt_login_google;
    private Button login_third_wechat, login_qq, login_sina, login_qq2, login_sina2, bt_login,bt_rigister;



    private EditText et_account, et_accpwd;

    private Button button_login;
    private ImageView iv_line_service;
    private Button btn_login_facebook, btn_login_twitter, btn_login_whatsapp;

    private LinearLayout ll_country_side, ll_ac, ll_login_head, ll_line_service, ll_over_sea;

    private CircularImage albv_head_iv;

    private Context mContext;
    // Built in initValues before loginTypeDeal runs, so a sign-in started from there can already
    // show it. Shown and hidden only through dialogShow, dialogDismiss and dialogDis.
    private ProgressDialog progressdialog = null;

    private RotateAnimation refreshingAnimation;
    private AnimationDrawable animationDrawable;

    // userid is written by the getUserId response and by loginFacebookDeal. loginResultNew holds
    // the authkey of the latest successful response. lastToken is read from LoginTokenDB by
    // doLogin or doLogin2 and decides in LOGIN_SUCCESS whether the token is saved as first or
    // updated.
    private String userid, loginResultNew, accountName, accountPwd, Logintype,lastToken;
    private String avatar;

    private SwitchOperateDialog switchOperateDialog;
    private TipRemoveDialog tipDialog;
    private TipRemoveDialog tipDialogPwd;

    private DatabaseUtil dbUtil = null;
    // Set only by loginAccount, so that GET_USERID_SUCCESS goes on to doLogin; while it is false
    // the handler runs checkLogin alone.
    private boolean userIdFlag = false;
    private LoginTokenDB loginDB;
    // These are the msg.what values that rHandler dispatches. Network callbacks send them with
    // sendEmptyMessage, so they carry no data bundle.
    private final int LOGIN_FAILURE = 1000;
    private final int LOGIN_SUCCESS = 1001;
    private final int LOGIN_PWD_ERROR = 1002;
    private final int ACCOUNT_NOT_EXIST = 1003;
    private final int THIRD_ALREADY_BIND = 1004;
    private final int GET_USERID_SUCCESS = 1005;
    private final int NET_CONNECTION_FAILURE = 1006;
    private final int CHECK_SUCCESS = 1007;
    private final int CHECK_ONLINE_SERVICE = 1008;
    private boolean clickLogin = false;


    /**
     * 删除账号
     */
    private boolean isDeleteState = false;

    // Time in milliseconds of the last back press that showed the exit toast. The starting value
    // of 0 makes the first press always show it.
    private long firstime = 0;

    /**
     * 谷歌登录
     */
    private static final int RC_SIGN_IN = 4642;

    // Preference key under which AllLoginThread stores the server client type, such as "FACEBOOK",
    // in the "username" preferences; loginFacebookDeal reads it back.
    private static String LOGIN_TYPE = "login_type";


    // Cleared once a platform's onComplete holds both a token and a user id. It is volatile
    // because the write happens inside the ShareSDK callback.
    private volatile boolean needTobeLoginAgain = true;
    private long startTime = 0;

    // Set to 1 after a third-party login response carries an authkey. checkUserSafetyPwd asks for
    // the security question only when it is 1.
    private int isThirdLogin;
    // Guards AllLoginThread. run() clears it before posting, and every response or failure
    // callback sets it back, so a second run while a request is pending returns at once.
    private boolean canLogin = true;

    // Created on the first third-party sign-in and reused by later ones.
    private PlatformAuthorizeUserInfoManager platAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocaleUtils.initLan(this);

        StatusUtils.getIns().setColor(this, StatusUtils.Theme.White);

        PushConfig.pushFront = true;

        setContentView(vstc.vscam.client.R.layout.activity_login_fast);

        // Must be set before initViews, whose package checks and button logic use mContext.
        mContext = this;

        // The order matters. initViews finds the buttons that initListener wires, and initValues
        // builds the progress dialog and databases before loginTypeDeal may start a sign-in that
        // needs them.
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        bt_login_qq = (Button) findViewById(vstc.vscam.client.R.id.bt_login_qq);
        bt_login_sina = (Button) findViewById(vstc.vscam.client.R.id.bt_login_sina);
        bt_login_wechat = (Button) findViewById(vstc.vscam.client.R.id.bt_login_wechat);
        bt_login_facebook = (Button) findViewById(vstc.vscam.client.R.id.bt_login_facebook);
        bt_login_whatsapp = (Button) findViewById(vstc.vscam.client.R.id.bt_login_whatsapp);
        bt_login_twitter = (Button) findViewById(vstc.vscam.client.R.id.bt_login_twitter);
        bt_login_google = (Button) findViewById(vstc.vscam.client.R.id.bt_login_google);
        bt_login = (Button) findViewById(vstc.vscam.client.R.id.bt_login);
        bt_rigister =(Button)findViewById(vstc.vscam.client.R.id.bt_rigister);


        // The QQ and Weibo buttons follow the installed packages only when isZhLunarSetting is
        // false; otherwise they keep the layout's visibility here.
        if (!LanguageUtil.isZhLunarSetting()) {
            if (AppUtils.checkApkExist(mContext, "com.tencent.mobileqq")
                    || AppUtils.checkApkExist(mContext, "com.tencent.minihd.qq")
                    || AppUtils.checkApkExist(mContext, "com.tencent.mobileqqi")) {
                //安装QQ
                bt_login_qq.setVisibility(View.VISIBLE);
            } else {
                //未安装QQ
                bt_login_qq.setVisibility(View.GONE);
            }

            if (AppUtils.checkApkExist(mContext, "com.sina.weibo")
                    || AppUtils.checkApkExist(mContext, "com.sina.weibog3")) {
                //安装微博
                bt_login_sina.setVisibility(View.VISIBLE);
            } else {
                //未安装微博
                bt_login_sina.setVisibility(View.GONE);
            }

        }

            // WeChat and Facebook are hidden whenever their apps are missing, whatever the
            // language setting.
            if(!PackUtils.isWeixinAvilible(mContext, false)){
                bt_login_wechat.setVisibility(View.GONE);
            }
            if (!PackUtils.isHasFacebook(mContext)) {//设备里面未安装Facebook
                bt_login_facebook.setVisibility(View.GONE);
            }


        // When Custom.isAppAutoUpdata is false, QQ, Weibo and WeChat are hidden even if installed,
        // overriding the checks above.
        if (!Custom.isAppAutoUpdata) {
            bt_login_qq.setVisibility(View.GONE);
            bt_login_sina.setVisibility(View.GONE);
            bt_login_wechat.setVisibility(View.GONE);
        }


    }

    private void initValues() {
        // For Polish, the welcome text is replaced by HTML that colors the app name.
        if (LanguageUtil.isPL()) {
            TextView textView=findViewById(vstc.vscam.client.R.id.tv_welcome_text);
            textView.setText(Html.fromHtml("<font color=\"#000000\">Witamy w </font><font color=\"#ff7000\">HOMECAM</font><font color=\"#000000\">!</font>"));
        }
        progressdialog = new ProgressDialog(this);
        progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelling the dialog, including through dialogDis, calls this activity's onCancel.
        progressdialog.setOnCancelListener(this);
        progressdialog.setMessage(getResources().getString(R.string.login_progress));

        loginDB = new LoginTokenDB(mContext);
        dbUtil = new DatabaseUtil(mContext);

        // loginTypeDeal may already leave this screen through startHome, or start a platform
        // sign-in that shows the progress dialog.
        startin();
        loginTypeDeal();

        // A "remove" extra marks the delete state and shows the removal tip, and a "pwdCheck"
        // extra shows the password tip. Both extras can be set, which shows both dialogs.
        if (getIntent().getBooleanExtra("remove", false)) {
            isDeleteState = true;
            tipDialog = new TipRemoveDialog(mContext);
            tipDialog.setText(getResources().getString(R.string.remove_done_tip), true);
            tipDialog.show();
        }
        if (getIntent().getBooleanExtra("pwdCheck", false)) {
            tipDialogPwd = new TipRemoveDialog(mContext);
            tipDialogPwd.setText(getResources().getString(R.string.accon_pwd_restart), true);
            tipDialogPwd.show();
        }


    }


    // Each wired view routes into onClick, which first checks privacy consent before any sign-in.
    private void initListener() {
        bt_login_qq.setOnClickListener(this);
        bt_login_sina.setOnClickListener(this);
        bt_login_wechat.setOnClickListener(this);
        bt_login_facebook.setOnClickListener(this);
        bt_login_whatsapp.setOnClickListener(this);
        bt_login_twitter.setOnClickListener(this);
        bt_login_google.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        bt_rigister.setOnClickListener(this);

        findViewById(vstc.vscam.client.R.id.google_login).setOnClickListener(this);


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press, or one more than 3000 ms after the last toast, shows the exit
        // toast and is consumed; a second press within 3000 ms finishes. For example, presses at
        // 10000 and 11500 ms: the first stores 10000, and the second sees 1500, which is within
        // 3000, and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if ((System.currentTimeMillis() - firstime) > 3000) {
                ToastUtils.showToast(this, R.string.alert_toast);
                firstime = System.currentTimeMillis();
                return true;
            } else {
                finish();
            }
        }
        // Other keys, and the finishing back press, fall through to the default handling.
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void onClick(View view) {
        // Until the privacy version has been stored, any click only shows the privacy policy and
        // no sign-in starts.
        if (MySharedPreferenceUtil.getString(this, PrivacyManager.VERSION_CHECK, "").equals("")) {
            PrivacyManager.getInstance().showPrivacyPolicy(this, true);
            return;
        }
        switch (view.getId()) {
            case vstc.vscam.client.R.id.google_login:

                break;
            case vstc.vscam.client.R.id.bt_login:
                // Registers this activity with ActivityManagerUtils before opening the account
                // screen. startLoginRigister later calls finishAllActivity on the same manager.
                ActivityManagerUtils.getInstance().addActivity(this);
                startActivity(new Intent(this, BLoginDralenexActivity.class));
                break;
            case vstc.vscam.client.R.id.bt_rigister:
                // 999 is the request code that onActivityResult matches to sign in the newly
                // registered account.
                startActivityForResult(new Intent(this, BFastRegisterActivity.class),999);
                break;
            case vstc.vscam.client.R.id.bt_login_facebook:
                loginFacebookDeal();
                break;
            case vstc.vscam.client.R.id.bt_login_qq:
                // QQ and Weibo set the "install_upload" flag before authorizing; the other
                // platforms do not.
                MySharedPreferenceUtil.putBoolean(mContext, "install_upload", true);
                thridLoginByPlatform(QQ.NAME);
                break;
            case vstc.vscam.client.R.id.bt_login_sina:
                MySharedPreferenceUtil.putBoolean(mContext, "install_upload", true);
                thridLoginByPlatform(SinaWeibo.NAME);
                break;
            case vstc.vscam.client.R.id.bt_login_wechat:
                // WeChat is checked again at click time with the second argument true, and the
                // sign-in starts only when the check passes.
                if (PackUtils.isWeixinAvilible(mContext, true)) {
                    thridLoginByPlatform(Wechat.NAME);
                }
                break;
            case vstc.vscam.client.R.id.bt_login_twitter:
                thridLoginByPlatform(Twitter.NAME);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return from registration logs in, and data must then carry the
        // "account" and "pwd" extras.
        if (requestCode == 999) {

            boolean success = RESULT_OK == resultCode;
            if (success) {
                loginAccount(data.getStringExtra("account"), data.getStringExtra("pwd"));
            }

        }
    }

    /** Logs an own account in (after a register, or from BLoginDralenexActivity). */
    public void loginAccount(String account, String pwd) {
        accountName = account;
        accountPwd = pwd;

        // Makes the GET_USERID_SUCCESS handler run doLogin as well as checkLogin.
        userIdFlag = true;

        LogTools.debug("login", "register 1：accountName=" + accountName);

        // An empty or null name stops here, so no request is made although the fields already hold
        // the new values.
        if (!StringUtils.isEmpty(accountName)) {
            getUserId(accountName, false);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the progress dialog and the privacy window so neither outlives the activity.
        dialogDis();
        PrivacyManager.getInstance().dismiss();
    }

    /**
     * 初始化
     */
    private void startin() {
    }

    // Picks one of three Facebook paths. It auto-logs in with the saved token when the last login
    // was Facebook for the same account name; otherwise it posts the saved openid through
    // AllLoginThread; otherwise it starts a fresh ShareSDK authorization.
    public void loginFacebookDeal(){
        String mNickName = MySharedPreferenceUtil.getString(this, "accountname", "");
        // This local loginDB and this lastToken shadow the fields. The token is the last one
        // stored under "dralenex" for the saved account name.
        LoginTokenDB loginDB = new LoginTokenDB(mContext);
        loginDB.open();
        String lastToken = loginDB.getLastLoginToken("dralenex", mNickName);
        loginDB.close();
        LogTools.e("vst", " Facebook.NAME lastToken");
        String deviceUUID = LoginData.getDeviceUUID(mContext);
        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        LogTools.e("vst", " Facebook.NAME userid" + userid);
        SharedPreferences sharedPrefs = BaseApplication.getContext().getSharedPreferences("username", MODE_PRIVATE);
        // The saved sign-in and account are reused only when they are Facebook's.
        boolean lastFacebook = "FACEBOOK".equals(sharedPrefs.getString(LOGIN_TYPE, null));
        String mopenid = lastFacebook ? sharedPrefs.getString("qqopenid", null) : null;
        // The saved token is read whatever the last type was, but it is used only in the openid
        // branch, which needs lastFacebook to be true.
        String macc_Token = sharedPrefs.getString("qqToken", null);

        LogTools.e("vst", " Facebook.NAME mopenid" + mopenid);
        // The user id falls back from MySharedPreferenceUtil to SPUtils. If both are empty, the
        // auto-login branch is blocked.
        if (userid == null || userid.equals("")) {
            userid = SPUtils.get("userid", "");
            LogTools.e("vst", " Facebook.NAME22 userid" + userid);
        }

        if (userid != null && !userid.equals("")) {
            LoginData.LOGIN_SUCESS_USERID = userid;
        }
        LogTools.e("vst", " Facebook.NAME333 userid" + userid);
        // Auto-login needs all of these: last type FACEBOOK, the saved third-party name equal to
        // the current account name, a non-empty token and a non-empty user id. For example, name
        // "n1" saved in both places, token "t1" and userid "42" take this branch; the same values
        // with no token fall through to the openid branch.
        if (lastFacebook && mNickName.equals(sharedPrefs.getString("qqLoginName", null)) && lastToken != null && !lastToken.equals("") && userid != null && !userid.equals("")) {
            LogTools.e("vst", " Facebook.NAME333 userid lastToken");
            String rParams = ParamsForm.getAutoLoginParams(userid, deviceUUID, lastToken, LanguageUtil.getCurrentForService());
            VscamApi.L().runPost("https://api.camcloud.example/login/auto", rParams, new ApiCallBack() {

                @Override
                public void onFailure(String e) {
                    // Resetting canLogin keeps AllLoginThread's guard open for the next attempt.
                    canLogin = true;
                    LogTools.debug("login", "third onFailure!!! rParams=" + rParams);
                    rHandler.sendEmptyMessage(LOGIN_FAILURE);
                }

                @Override
                public void onResponse(int rCode, String json) {
                    canLogin = true;
                    LogTools.debug("login", "third onResponse code:" + rCode + ",json:" + json);

                    if (rCode == HttpURLConnection.HTTP_OK) {
                        try {
                            OneDev oneDev=new OneDev();
                            oneDev.delFromDatabaseAll(mContext);
                            JSONObject obj = new JSONObject(json);

                            // getString throws when "authkey" is missing, and the catch turns that
                            // into LOGIN_FAILURE; optString gives "" for a missing userid.
                            loginResultNew = obj.getString("authkey");
                            String userid = obj.optString("userid");
                            if (loginResultNew != null) {
                                loginDB.open();
                                // The new authkey is stored as both the first and the last token
                                // for this name, so the next Facebook start can auto-login with
                                // it.
                                loginDB.saveFristLoginToken("dralenex",mNickName,loginResultNew);
                                loginDB.updateLastLoginToken("dralenex",mNickName,loginResultNew);
                                loginDB.close();

                                LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
                                LoginData.LOGIN_SUCESS_USERNAME = mNickName;
                                MySharedPreferenceUtil.putString(mContext, "accountname", mNickName);
                                MySharedPreferenceUtil.putString(mContext, "userid", userid);
                                SPUtils.put("userid", userid);

                                MyDBUtils.createDb(mContext);
                                isThirdLogin = 1;
                                MySharedPreferenceUtil.putBoolean(BLoginFastActivity.this, "login_mark", true);
                                // Continues through the security-question check, whose successful
                                // branches end in startLoginThird.
                                checkUserSafetyPwd(userid, loginResultNew);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            rHandler.sendEmptyMessage(LOGIN_FAILURE);
                        }
                    } else if (rCode == HttpURLConnection.HTTP_FORBIDDEN) {
                        rHandler.sendEmptyMessage(THIRD_ALREADY_BIND);
                    }
                }
            });

        } else {
        // canLogin is reset first so that AllLoginThread's guard lets this run through.
        if (mopenid != null) {
            LogTools.e("vst", " Facebook.NAME333 userid mopenid == null");
            canLogin = true;

            // An empty saved token is replaced by the openid before posting.
            if (macc_Token == null || macc_Token.equals("")) {
                macc_Token = mopenid;
            }
            AllLoginThread mAllThread = new AllLoginThread(Facebook.NAME, "name", mopenid, macc_Token);
            ThreadUtils.getIns().runSingleThread(mAllThread);
        } else {

            LogTools.e("vst", " Facebook.NAME333 userid thridLoginByPlatform");
            thridLoginByPlatform(Facebook.NAME);

        }
      }
    }

    // An empty or unknown saved type only runs the privacy check. A known type needs a network
    // connection; without one it shows a timeout toast and stops.
    public void loginTypeDeal() {
        Logintype = getLoginType();
        LogTools.debug("login", "Logintype=" + Logintype);
        if (!Logintype.equals("")) {
            if (NetUtils.isNetworkAvailable(mContext)) {
                if (Logintype.equals("dralenex")) {
                    // "dralenex" clears login_mark and opens home with the stored credentials. The
                    // QQ, Weibo and WeChat types set login_mark and repeat the platform
                    // authorization.
                    MySharedPreferenceUtil.putBoolean(this, "login_mark", false);
                    saveLoginType("dralenex");
                    startHome();
                } else if (Logintype.equals(SinaWeibo.NAME)) {
                    MySharedPreferenceUtil.putBoolean(this, "login_mark", true);
                    saveLoginType(SinaWeibo.NAME);
                    thridLoginByPlatform(SinaWeibo.NAME);
                } else if (Logintype.equals(QQ.NAME)) {
                    MySharedPreferenceUtil.putBoolean(this, "login_mark", true);
                    saveLoginType(QQ.NAME);
                    thridLoginByPlatform(QQ.NAME);
                } else if (Logintype.equals(Wechat.NAME)) {
                    MySharedPreferenceUtil.putBoolean(this, "login_mark", true);
                    saveLoginType(Wechat.NAME);
                    thridLoginByPlatform(Wechat.NAME);
                }else if (Logintype.equals(Facebook.NAME)) {
                    // Facebook goes through loginFacebookDeal, which sets login_mark only after a
                    // successful server reply.
                    loginFacebookDeal();
                }else {
                    PrivacyManager.getInstance().privacyCheck(this, true);
                }
            } else {
                ToastUtils.showToast(mContext, getString(R.string.smart_login_time_timeout));
            }
        } else {
            PrivacyManager.getInstance().privacyCheck(this, true);
        }
    }

    private void startHome() {
        // The credentials come from the "userinfo" store that addUserInfoPwdShare fills after an
        // own-account login.
        String userName = LoginData.getUserInfoPwdShare(this, "username");
        String userPwd = LoginData.getUserInfoPwdShare(this, "userpwd");

        Intent intent = new Intent(this, IHomeMainActivity.class);
        // Push extras are forwarded only for pushType 1, 2 or 3 with pushStatus 2 and a
        // customContent string. For example, type 2 with state 1 forwards nothing.
        if (getIntent().getBooleanExtra("openMsg", false)) {
            intent.putExtra("openMsg", true);
        }
        int type = getIntent().getIntExtra("pushType", 0);
        int state = getIntent().getIntExtra("pushStatus", 0);
        String customJson = getIntent().getStringExtra("customContent");
        if ((type == 1 || type == 2 || type == 3)) {
            if (state == 2 && customJson != null) {
                intent.putExtra("pushType", type);
                intent.putExtra("pushStatus", state);
                intent.putExtra("customContent", customJson);
            }
        }
        // Marks an automatic own-account entry: isThirdLogin 0 and login_isauto 1.
        intent.putExtra("isThirdLogin", 0);
        intent.putExtra("login_isauto", 1);
        // If either stored value is null, home is not opened and this screen stays.
        if (userName != null && userPwd != null) {
            intent.putExtra("accname", userName);
            intent.putExtra("accpwd", userPwd);
            startActivity(intent);
            finish();
        }
    }

    private void thridLoginByPlatform(final String mplatform) {
        LogTools.debug("thridLoginByPlatform", "mplatform=" + mplatform);

        // The progress dialog is shown only while the activity is still alive.
        if (SystemUtil.checkActivityIsSurvive(this)) {
            dialogShow();
        }
        startTime = System.currentTimeMillis();
        // Reports policy consent to MobSDK before the platform is fetched and authorized.
        MobSDK.submitPolicyGrantResult(true);
        Platform mPlat = ShareSDK.getPlatform(mplatform);
        mPlat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                dialogDismiss();
                // Removing the platform account drops the failed authorization, so the next
                // attempt authorizes again.
                platform.removeAccount(true);
                ToastUtils.showInThread(mContext, R.string.login_fail);
                LogTools.debug("thridLoginByPlatform", "onError 第三方登录(首次授权失败):" + platform + "--msg:" + throwable.getMessage() + "---");
            }

            @Override
            public void onComplete(Platform platform, int action, final HashMap<String, Object> res) {
                // Avatar URLs are saved under the key each platform uses: "figureurl_qq_2" goes to
                // "qq_imageurl", "headimgurl" to "thrindHead", and "avatar_large" to
                // "sina_imageurl" in both contexts.
                for (Map.Entry<String, Object> entry : res.entrySet()) {
                    Object key = entry.getKey();
                    Object value = entry.getValue();
                    LogTools.debug("thridLoginByPlatform", "onComplete 第三方登录(授权进行中):" + platform + "--key:" + key + "： " + value);
                    if (key.equals("figureurl_qq_2")) {
                        MySharedPreferenceUtil.putString(BLoginFastActivity.this, "qq_imageurl", (String) value);
                    } else if (key.equals("headimgurl")) {
                        MySharedPreferenceUtil.putString(BLoginFastActivity.this, "thrindHead", (String) value);
                    } else if (key.equals("avatar_large")) {
                        MySharedPreferenceUtil.putString(BLoginFastActivity.this, "sina_imageurl", (String) value);
                        MySharedPreferenceUtil.putString(mContext, "sina_imageurl", (String) value);
                    }
                }
                // The server login starts only when the platform holds both a token and a user id.
                // It runs on ThreadUtils' single thread with the platform's name, id and token.
                if (platform.getDb().getToken() != null && platform.getDb().getUserId() != null) {
                    needTobeLoginAgain = false;
                    LogTools.debug("thridLoginByPlatform", "onComplete 第三方登录(首次授权成功):登录接口");
                    AllLoginThread mAllThread = new AllLoginThread(mplatform, platform.getDb().getUserName(), platform.getDb().getUserId(), platform.getDb().getToken());
                    ThreadUtils.getIns().runSingleThread(mAllThread);
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                dialogDismiss();
                platform.removeAccount(true);
                ToastUtils.showInThread(mContext, R.string.login_fail);
                LogTools.debug("thridLoginByPlatform", "onCancel 第三方登录(首次授权失败):" + platform);
            }
        });

        // The listener is attached to mPlat before doUserInfo, so the callbacks above receive this
        // request's result.
        if (platAuth == null) {
            platAuth = new PlatformAuthorizeUserInfoManager(this);
        }
        platAuth.doUserInfo(mPlat);
    }

    /**
     * 登录线程
     */
    class AllLoginThread implements Runnable {

        private String login_type = null;
        private String mNickName = null;
        private String mopenid = null;
        private String macc_Token = null;
        /**
         * Stays "" for any platform other than the four that run() maps.
         */
        private String client_type = "";

        public AllLoginThread(String loginType, String nickName, String openid, String acc_token) {
            login_type = loginType;
            mNickName = nickName;
            mopenid = openid;
            macc_Token = acc_token;
        }

        @Override
        public void run() {
            Log.e("vst","111mopenid canLogin"+canLogin);
            // A run that arrives while an earlier request is pending returns here without posting.
            if (!canLogin) {
                return;
            }
            canLogin = false;
            // Each known platform maps to the server's client type and becomes the saved login
            // type, so loginTypeDeal repeats it at the next start.
            if (login_type.equals(Wechat.NAME)) {
                client_type = "WECHAT";
                saveLoginType(Wechat.NAME);
            } else if (login_type.equals(Facebook.NAME)) {
                client_type = "FACEBOOK";
                saveLoginType(Facebook.NAME);
            } else if (login_type.equals(SinaWeibo.NAME)) {
                client_type = "SINA";
                saveLoginType(SinaWeibo.NAME);
            } else if (login_type.equals(QQ.NAME)) {
                client_type = "QQ";
                saveLoginType(QQ.NAME);
            }

            String deviceUUID = LoginData.getDeviceUUID(mContext);
            String osType = LoginData.getDeviceInfo(mContext);
            String apnsToken = LoginData.getDeviceInfo(mContext);
            String rParams = ParamsForm.getThirdLoginParams(mopenid, macc_Token, client_type, deviceUUID, osType, apnsToken, LanguageUtil.getCurrent());
            LogTools.debug("login", "third rParams=" + rParams);
            Log.e("vst","111mopenid rParams"+rParams);
            VscamApi.L().runPost("https://api.camcloud.example/login/other", rParams, new ApiCallBack() {

                @Override
                public void onFailure(String e) {
                    canLogin = true;
                    LogTools.debug("login", "third onFailure!!! rParams=" + rParams);
                    rHandler.sendEmptyMessage(LOGIN_FAILURE);
                }

                @Override
                public void onResponse(int rCode, String json) {
                    canLogin = true;
                    LogTools.debug("login", "third onResponse code:" + rCode + ",json:" + json);

                    if (rCode == HttpURLConnection.HTTP_OK) {
                        try {
                            OneDev oneDev=new OneDev();
                            oneDev.delFromDatabaseAll(mContext);
                            JSONObject obj = new JSONObject(json);

                            loginResultNew = obj.getString("authkey");
                            String userid = obj.optString("userid");
                            if (loginResultNew != null) {
                                // These four values are saved under the same "qq" keys for every
                                // platform. loginFacebookDeal reads them to skip authorization
                                // next time.
                                SharedPreferences returnReport = getSharedPreferences("username", MODE_PRIVATE);
                                returnReport.edit().putString("qqLoginName", mNickName).commit();
                                returnReport.edit().putString("qqopenid", mopenid).commit();
                                returnReport.edit().putString("qqToken", macc_Token).commit();
                                returnReport.edit().putString(LOGIN_TYPE, client_type).commit();

                                // Uses the same token store as Facebook auto-login, keyed by the
                                // platform nickname.
                                loginDB.open();
                                loginDB.saveFristLoginToken("dralenex",mNickName,loginResultNew);
                                loginDB.updateLastLoginToken("dralenex",mNickName,loginResultNew);
                                loginDB.close();

                                LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
                                LoginData.LOGIN_SUCESS_USERNAME = mNickName;
                                MySharedPreferenceUtil.putString(mContext, "accountname", mNickName);
                                MySharedPreferenceUtil.putString(mContext, "userid", userid);
                                SPUtils.put("userid", userid);
                                MyDBUtils.createDb(mContext);
                                isThirdLogin = 1;
                                MySharedPreferenceUtil.putBoolean(BLoginFastActivity.this, "login_mark", true);
                                // Goes on to the security-question check, which either opens home
                                // or asks the user first.
                                checkUserSafetyPwd(userid, loginResultNew);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            rHandler.sendEmptyMessage(LOGIN_FAILURE);
                        }
                    } else if (rCode == HttpURLConnection.HTTP_FORBIDDEN) {
                        rHandler.sendEmptyMessage(THIRD_ALREADY_BIND);
                    }
                }
            });
        }
    }

    // Overrides dispatchMessage, so every message cancels the progress dialog before its case
    // runs. It is built as a field with no looper argument, so it binds to the thread that creates
    // the activity, and callbacks from other threads are handled there.
    @SuppressLint("HandlerLeak")
    protected Handler rHandler = new Handler() {

        public void dispatchMessage(Message msg) {
            dialogDis();
            switch (msg.what) {
                case LOGIN_FAILURE:
                    ToastUtils.showToast(mContext, getString(R.string.login_timeout));
                    break;
                case LOGIN_SUCCESS:
                    // loginResultNew is set by doLogin or doLogin2 before they send LOGIN_SUCCESS.
                    // An empty authkey skips all storing and navigation.
                    LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
                    if (loginResultNew.length() > 0) {
                        LoginData.LOGIN_SUCESS_USERNAME = accountName;
                        MySharedPreferenceUtil.putString(BLoginFastActivity.this, "accountname", accountName);
                        MySharedPreferenceUtil.putString(BLoginFastActivity.this, "userid", userid);
                        SPUtils.put("userid", userid);

                        MyDBUtils.createDb(BLoginFastActivity.this);
                        saveLoginType("dralenex");
                        MySharedPreferenceUtil.putBoolean(BLoginFastActivity.this, "login_mark", false);

                        loginDB.open();
                        // lastToken was read by doLogin or doLogin2. "0" saves the token as the
                        // first one; any other value updates the last one.
                        if(lastToken.equals("0")){
                            loginDB.saveFristLoginToken("dralenex",accountName,loginResultNew);
                        }else{
                            loginDB.updateLastLoginToken("dralenex",accountName,loginResultNew);
                        }
                        loginDB.close();

                        LogTools.debug("login", "register 6：handle LOGIN_SUCCESS accountName=" + accountName + ", userid=" + userid);
                        // Stores the name and password for startHome's next automatic entry, then
                        // starts the P2P setup and the home screen.
                        addUserInfoPwdShare();
                        InitP2PServer.startin(1);
                        try {
                            startLoginRigister();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case LOGIN_PWD_ERROR:
                    ToastUtils.showToast(mContext, getString(R.string.login_account_pwd_nomatch));
                    break;
                case ACCOUNT_NOT_EXIST:
                    ToastUtils.showToast(mContext, getString(R.string.login_account_account_nomatch));
                    break;
                case THIRD_ALREADY_BIND:
                    ToastUtils.showToast(mContext, getString(R.string.userset_boundother_account));
                    break;
                case GET_USERID_SUCCESS:
                    // Only loginAccount sets userIdFlag, so only that path logs in here;
                    // checkLogin runs in either case.
                    if (userIdFlag) {
                        doLogin(userid);
                    }
                    checkLogin(userid);
                    break;
                case NET_CONNECTION_FAILURE:
                    ToastUtils.showToast(mContext, getString(R.string.smart_login_time_timeout));
                    break;
                case CHECK_SUCCESS:
                    if (switchOperateDialog == null) {
                        switchOperateDialog = new SwitchOperateDialog(mContext);
                    }
                    // Shows the other-device dialog unless clickLogin is set or the activity is
                    // gone. The dialog instance is created once and reused.
                    if (!clickLogin && SystemUtil.checkActivityIsSurvive(BLoginFastActivity.this)) {
                        switchOperateDialog.showDialog(SwitchOperateDialog.TYPE_OTHER_DEVICE, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                    }
                    break;
                default:
                    ToastUtils.showToast(mContext, getString(R.string.login_timeout));
                    // A code with no case adds a request log built from the message's "code" and
                    // "json" data. An empty message gives code 0 and a null json.
                    Bundle bundle = msg.getData();
                    int code = bundle.getInt("code");
                    String resultStr = bundle.getString("json");
                    ToastUtils.showRequestLog(mContext, code, resultStr);
                    break;
            }
        }
    };
	private void checkUserSafetyPwd(final String userid, final String authKey) {
		String pwdKey = MySharedPreferenceUtil.getString(this, "save_device_pwd_key", "");
		LogTools.debug("login", "userid="+ userid);
		// The server is asked only after a third-party login and while no device password key is
		// stored; otherwise startLoginThird runs directly.
		if (isThirdLogin == 1 && pwdKey.equals("")) {
			String rParams = ParamsForm.checkUserSafetyPwd(userid, authKey);
			LogTools.debug("login", "check safe pwd params="+ rParams);
			VscamApi.L().runPost("https://api.camcloud.example/user/question/show", rParams, new ApiCallBack() {
				@Override
				public void onFailure(String e) {
					LogTools.debug("login", "check safe pwd onFailure e="+ e);
					dialogDismiss();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							PrivacyManager.getInstance().privacyCheck(BLoginFastActivity.this, true);
						}
					});
				}
				@Override
				public void onResponse(int rCode, String json) {
					LogTools.debug("login", "check safe pwd onResponse code="+ rCode + ", json="+ json);
					// -100 stands for no usable answer: a status other than 200 or 404, or a
					// number that fails to parse. A 404 becomes -1. For example, {"number":"3"}
					// gives 3, and {"number":"x"} throws, is caught and leaves -100.
					int questionIndexT = -100;
					if (rCode == HttpURLConnection.HTTP_NOT_FOUND) {
						questionIndexT = -1;
					} else if (rCode == HttpURLConnection.HTTP_OK) {
						try {
							JSONObject obj = new JSONObject(json);
							String questionIndex = obj.optString("number");
							questionIndexT = Integer.valueOf(questionIndex);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					LogTools.debug("login", "check safe pwd onResponse questionIndexT="+ questionIndexT);
					// Copied into a final local so the UI runnable can read it.
					final int questionIndexCopy = questionIndexT;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dialogDismiss();
							// -100 opens nothing, but the privacy check below still runs.
							if (questionIndexCopy == -100) {
							} else if (questionIndexCopy == -1) {
								// With -1, both device keys are derived from the user id alone and
								// stored, and then home opens.
								String devicePwdKey = NativeCaller.GetDevEncryptKey(userid, userid);
								MySharedPreferenceUtil.putString(BLoginFastActivity.this, "save_device_pwd_key", devicePwdKey);
								String deviceNewPwdKey = MakeMD5Key.MakeDevEncryptKey(userid);
								MySharedPreferenceUtil.putString(BLoginFastActivity.this, "save_device_new_pwd_key", deviceNewPwdKey);
								LogTools.debug("common", "EncryptKey：GetDevEncryptKey");

								startLoginThird();
							} else {
								PopSafetyCodeWindow.PopSafetyCodeWindowCallBack callBack = new PopSafetyCodeWindow.PopSafetyCodeWindowCallBack() {
									@Override
									public void next() {
										startLoginThird();
									}

									@Override
									public void cancel() {
										// Cancelling clears the saved login type, so the next
										// start does not repeat this platform.
										MySharedPreferenceUtil.saveLoginType(BLoginFastActivity.this, "");
									}
								};
								// Any other number is passed to the question window; its next
								// callback opens home.
								new PopSafetyCodeWindow(BLoginFastActivity.this, questionIndexCopy, callBack).show();
							}
							// Runs after every branch, including after startLoginThird has
							// finished the activity.
							PrivacyManager.getInstance().privacyCheck(BLoginFastActivity.this, true);
						}
					});
				}
			});
		} else {
			startLoginThird();
		}
	}

    // Opens home for a third-party login with isThirdLogin 1 and login_isauto 0, using the same
    // push-forwarding rule as startHome.
    private void startLoginThird() {
        Intent intent = new Intent(this, IHomeMainActivity.class);
        if (getIntent().getBooleanExtra("openMsg", false)) {
            intent.putExtra("openMsg", true);
        }
        int type = getIntent().getIntExtra("pushType", 0);
        int state = getIntent().getIntExtra("pushStatus", 0);
        String customJson = getIntent().getStringExtra("customContent");
        if ((type == 1 || type == 2 || type == 3)) {
            if (state == 2 && customJson != null) {
                intent.putExtra("pushType", type);
                intent.putExtra("pushStatus", state);
                intent.putExtra("customContent", customJson);
            }
        }
        intent.putExtra("isThirdLogin", 1);
        intent.putExtra("login_isauto", 0);
        startActivity(intent);
        dialogDismiss();
        // The P2P setup starts after home is launched and before this screen finishes.
        InitP2PServer.startin(1);
        finish();
    }

    // First step of an own-account login. It fetches the user id and avatar for the name and
    // reports GET_USERID_SUCCESS, ACCOUNT_NOT_EXIST or NET_CONNECTION_FAILURE.
    private void getUserId(final String account, final boolean flag) {
        String rParams = ParamsForm.getUserBaseInfoParams(account);
        LogTools.debug("login", "register 2：account="+account+", rParams="+rParams);
		VscamApi.L().runPost("https://api.camcloud.example/user/summary", rParams, new ApiCallBack() {
            @Override
            public void onFailure(String e) {
                LogTools.debug("login", "register 2 msg="+e);
                rHandler.sendEmptyMessage(NET_CONNECTION_FAILURE);
            }

            @Override
            public void onResponse(int code, String result) {
                LogTools.debug("login", "register 2：code="+code+", json="+result);
                if (code == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // The userid and avatar fields are set before GET_USERID_SUCCESS is sent.
                        // A missing key throws, shows a service toast and sends no message.
                        userid = obj.getString("userid");
                        avatar = obj.getString("avatar");

                        LogTools.debug("login", "register 2：userid="+userid+", avatar="+avatar);
                        rHandler.sendEmptyMessage(GET_USERID_SUCCESS);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogToastTools.showServiceToast(result);
                    }
                } else if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                    rHandler.sendEmptyMessage(ACCOUNT_NOT_EXIST);
                }else{
                    LogToastTools.showServiceToast(""+code);
                }
            }
        });
    }

    private void doLogin(final String userid) {
        loginDB.open();
        // lastToken is read before posting, so that LOGIN_SUCCESS can choose between saving the
        // first token and updating the last.
        lastToken = loginDB.getLastLoginToken("dralenex",accountName);
        LogTools.debug("login", "register 3：userId="+userid);
        loginDB.close();
        String deviceUUID = LoginData.getDeviceUUID(mContext);
        String osType = LoginData.getDeviceInfo(mContext);
        String deviceModel = LoginData.getDeviceModel(mContext);

        String rParams = ParamsForm.getNormalLoginParams(userid, accountPwd, deviceUUID, deviceModel, osType, LanguageUtil.getCurrentForService());
        LogTools.debug("login", "register 3：rParams="+rParams);
        VscamApi.L().runPost("https://api.camcloud.example/login/common", rParams, new ApiCallBack() {
            @Override
            public void onFailure(String e) {
                LogTools.debug("login", "register 3：onFailure！！！ msg="+e);
                rHandler.sendEmptyMessage(LOGIN_FAILURE);
                doLogin2(userid);
            }

            @Override
            public void onResponse(int code, String result) {
                LogTools.debug("login", "register 3：code:"+code+",json"+result);
                if (code == HttpURLConnection.HTTP_OK) {
                    try {
                        // On 200, one device key is derived from the user id with the password and
                        // another from the id alone. Both are stored before the authkey is parsed.
                        String DevEncryptKey = NativeCaller.GetDevEncryptKey(userid, accountPwd);
                        MySharedPreferenceUtil.putString(BLoginFastActivity.this, "save_device_pwd_key", DevEncryptKey);
                        String deviceNewPwdKey = MakeMD5Key.MakeDevEncryptKey(userid);
                        MySharedPreferenceUtil.putString(BLoginFastActivity.this, "save_device_new_pwd_key", deviceNewPwdKey);
                        LogTools.debug("common", "EncryptKey：GetDevEncryptKey");
                        JSONObject obj = new JSONObject(result);
                        loginResultNew = obj.getString("authkey");
                        rHandler.sendEmptyMessage(LOGIN_SUCCESS);
                    } catch (Exception e) {
                        e.printStackTrace();
                        rHandler.sendEmptyMessage(LOGIN_FAILURE);
                    }
                } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    rHandler.sendEmptyMessage(LOGIN_PWD_ERROR);
                }else{
                    LogToastTools.showServiceToast(""+code);
                }


                // Any status other than 200 or 401 retries the same parameters through doLogin2. A
                // network failure also calls doLogin2 after reporting LOGIN_FAILURE.
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_UNAUTHORIZED) {
                    doLogin2(userid);
                }
            }
        });
    }

    // Asks whether the user is signed in elsewhere. A true status sends CHECK_SUCCESS; false or an
    // unparsable body sends nothing; a status other than 200 sends NET_CONNECTION_FAILURE.
    private void checkLogin(String userId) {
        String rParams = ParamsForm.getCheckLoginParams(userId);
        LogTools.debug("login", "register 4：userId="+userId+", rParams="+rParams);
        VscamApi.L().runPost("https://api.camcloud.example/login/check", rParams, new ApiCallBack() {
            @Override
            public void onFailure(String e) {
                LogTools.debug("login", "register 4：msg="+e);
                rHandler.sendEmptyMessage(NET_CONNECTION_FAILURE);
            }

            @Override
            public void onResponse(int code, String result) {
                LogTools.debug("login", "register 4：code="+code+", json="+result);
                if (code == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        Boolean status = obj.getBoolean("status");
                        if (status) {
                            rHandler.sendEmptyMessage(CHECK_SUCCESS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    rHandler.sendEmptyMessage(NET_CONNECTION_FAILURE);
                }
            }
        });
    }

    // Sends the same login as doLogin to a second host. On 200 it parses only the authkey and
    // stores no device keys. Any status other than 200 or 401 is LOGIN_FAILURE, and a network
    // failure shows a service toast with "0".
    private void doLogin2(String userid) {
        loginDB.open();
        lastToken = loginDB.getLastLoginToken("dralenex",accountName);
        loginDB.close();
        String deviceUUID = LoginData.getDeviceUUID(mContext);
        String osType = LoginData.getDeviceInfo(mContext);
        String deviceModel = LoginData.getDeviceModel(mContext);

        String rParams = ParamsForm.getNormalLoginParams(userid, accountPwd, deviceUUID, deviceModel, osType, LanguageUtil.getCurrentForService());
        VscamApi.L().runPost("https://203.0.113.10:3000/login/common", rParams, new ApiCallBack() {
            @Override
            public void onFailure(String e) {
                LogTools.debug("login", "register 5：onFailure！！！ msg="+e);
                LogToastTools.showServiceToast("0");
            }

            @Override
            public void onResponse(int code, String result) {
                LogTools.debug("login", "register 5：code:"+code+",json"+result);
                if (code == HttpURLConnection.HTTP_OK) {
                    try {

                        JSONObject obj = new JSONObject(result);
                        loginResultNew = obj.getString("authkey");
                        rHandler.sendEmptyMessage(LOGIN_SUCCESS);
                    } catch (Exception e) {
                        e.printStackTrace();
                        rHandler.sendEmptyMessage(LOGIN_FAILURE);
                    }
                } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    rHandler.sendEmptyMessage(LOGIN_PWD_ERROR);
                }else{
                    rHandler.sendEmptyMessage(LOGIN_FAILURE);
                }


            }
        });
    }


    // Used after an own-account login. It passes the name and password to home, records the
    // account in the remembered list, closes every activity registered with ActivityManagerUtils,
    // and then finishes this one.
    private void startLoginRigister() throws InterruptedException {
        Intent intent = new Intent(this, IHomeMainActivity.class);
        if (getIntent().getBooleanExtra("openMsg", false)) {
            intent.putExtra("openMsg", true);
        }
        int type = getIntent().getIntExtra("pushType", 0);
        int state = getIntent().getIntExtra("pushStatus", 0);
        String customJson = getIntent().getStringExtra("customContent");
        if ((type == 1 || type == 2 || type == 3)) {
            if (state == 2 && customJson != null) {
                intent.putExtra("pushType", type);
                intent.putExtra("pushStatus", state);
                intent.putExtra("customContent", customJson);
            }
        }
        intent.putExtra("isThirdLogin", 0);
        intent.putExtra("name", accountName);
        intent.putExtra("pwd", accountPwd);
        intent.putExtra("login_isauto", 0);
        saveAccount(accountName, accountPwd, true);
        startActivity(intent);
        ActivityManagerUtils.getInstance().finishAllActivity();
        finish();
    }

    // Each value is written with its own editor and commit, so both are on disk before
    // startLoginRigister runs.
    public void addUserInfoPwdShare() {
        SharedPreferences returnReport = getSharedPreferences("userinfo", MODE_PRIVATE);
        returnReport.edit().putString("username", accountName).commit();
        returnReport.edit().putString("userpwd", accountPwd).commit();
    }

    private String getLoginType() {
        return MySharedPreferenceUtil.getLoginType(this);
    }

    // Read back by getLoginType, so loginTypeDeal acts on it at the next start.
    private void saveLoginType(String type) {
        MySharedPreferenceUtil.saveLoginType(this, type);
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    // Posts to the main thread, so it can be called from SDK and network callbacks. The isShowing
    // check makes repeated calls harmless.
    private void dialogShow() {
        ThreadUtils.getIns().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (progressdialog != null && !progressdialog.isShowing()) {
                    progressdialog.show();
                }
            }
        });
    }

    // Like dialogShow, this runs on the main thread and does nothing when the dialog is not
    // showing.
    private void dialogDismiss() {
        ThreadUtils.getIns().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (progressdialog != null && progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
            }
        });
    }

    // Acts on the calling thread and uses cancel, which also fires onCancel. Its callers are
    // rHandler and onDestroy.
    private void dialogDis() {
        if (progressdialog != null && progressdialog.isShowing()) {
            progressdialog.cancel();
        }
    }

    // Keeps the remembered accounts as a JSON list under "account_login_list". The first entry
    // with the same account is removed and a fresh one appended, so it moves to the end: [a, b]
    // with a login of a becomes [b, a], with a's new password.
    private void saveAccount(String account, String pwd, boolean isRemember) {
        LogTools.debug("login", "account="+account+", isRemember="+isRemember);
        try {
            String accoutListString = SPUtils.get("account_login_list", "");
            List<Account> accountList = JSON.parseArray(accoutListString, Account.class);
            // A stored value that parses to null starts a new empty list.
            if (accountList == null) {
                accountList = new ArrayList<Account>();
            }
            if (accountList != null && accountList.size() > 0) {
                Iterator<Account> it = accountList.iterator();
                while (it.hasNext()) {
                    Account mAccount = it.next();
                    if (mAccount.account.equals(account)) {
                        it.remove();
                        break;
                    }
                }
            }
            Account mAccount = new Account();
            mAccount.account = account;
            mAccount.pwd = pwd;
            mAccount.isRemember = isRemember;
            accountList.add(mAccount);
            SPUtils.put("account_login_list", JSON.toJSONString(accountList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
