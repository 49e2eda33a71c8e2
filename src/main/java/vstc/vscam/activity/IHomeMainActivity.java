/*
 * Adds two things to the fragment main screen: a red dot in the menu for new online-service
 * messages, and an automatic login that runs once from onCreate when the intent asks for it. The
 * login is a chain of two POSTs. The first turns the account name into a user id. The second logs
 * that user id in with the password and device details, and gets back an auth key. A refusal at
 * either step sends the user back to the login screen. On success the device keys, account, user
 * id and auth key go into preferences, the token database and LoginData.
 */
package vstc.vscam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.common.data.LoginData;
import com.common.itf.ActionCall;
import com.common.util.LanguageUtil;
import com.common.util.MySharedPreferenceUtil;
import com.common.util.SPUtils;
import com.ricky.vsmakeencdevicekey.MakeMD5Key;
import com.user.VstcMeiqiaManager;

import org.json.JSONObject;

import vstc.vscam.client.R;
import vstc.vscam.db.LoginTokenDB;
import vstc.vscam.fragment.FragmentMainActivity;
import vstc.vscam.utils.LogTools;
import vstc2.nativecaller.NativeCaller;
import vstc2.net.okhttp.ApiCallBack;
import vstc2.net.okhttp.ParamsForm;
import vstc2.net.okhttp.VscamApi;

/**
 * The main screen, started after a login. Started with login_isauto 1 (the saved own account,
 * accname/accpwd), it logs that account in as the login screen does. A new message of the online
 * service shows the red dot of the menu ("Wo").
 */
public class IHomeMainActivity extends FragmentMainActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A listener is registered on each creation. Its msgId is not read, so any new message
        // shows the dot.
        VstcMeiqiaManager.getInstance().addHasNewMsgListenner(new ActionCall<String>() {
            @Override
            public void call(String msgId) {
                showWoRedPoint(true);
            }
        });
        // Only the value 1 starts the login. A missing extra reads as 0, so an intent without
        // login_isauto never logs in here.
        if (getIntent().getIntExtra("login_isauto", 0) == 1) {
            autoLogin(getIntent().getStringExtra("accname"), getIntent().getStringExtra("accpwd"));
        }
    }

    public void showWoRedPoint(boolean show) {
        // GONE rather than INVISIBLE, so a hidden dot takes no room in the layout.
        findViewById(R.id.tv_wo_redpoint).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** /user/summary, then /login/common; the auth key is kept as the login screen keeps it. */
    private void autoLogin(final String account, final String pwd) {
        // Nothing is stored before this call. A network failure only logs the message; no screen
        // changes and nothing is saved.
        VscamApi.L().runPost("https://api.camcloud.example/user/summary", ParamsForm.getUserBaseInfoParams(account), new ApiCallBack() {
            @Override
            public void onFailure(String msg) {
                LogTools.print("auto login: " + msg);
            }

            @Override
            public void onResponse(int code, String json) {
                try {
                    // A 404 is treated as a refused account, and loginRefused runs. The check
                    // below still throws for it, so the chain also stops with a log line.
                    if (code == 404) {
                        loginRefused();
                    }
                    if (code != 200) {
                        throw new Exception("summary " + code);
                    }
                    // Final because the inner callback passes it to loggedIn. A body without
                    // userid throws into the catch below and ends the chain.
                    final String userid = new JSONObject(json).getString("userid");
                    String params = ParamsForm.getNormalLoginParams(userid, pwd, LoginData.getDeviceUUID(IHomeMainActivity.this),
                            LoginData.getDeviceModel(IHomeMainActivity.this), LoginData.getDeviceInfo(IHomeMainActivity.this),
                            LanguageUtil.getCurrentForService());
                    // Started only from inside the summary callback after a 200, so the two
                    // requests never overlap.
                    VscamApi.L().runPost("https://api.camcloud.example/login/common", params, new ApiCallBack() {
                        @Override
                        public void onFailure(String msg) {
                            LogTools.print("auto login: " + msg);
                        }

                        @Override
                        public void onResponse(int code, String json) {
                            try {
                                // Both 401 and 404 send the user back to the login screen. Any
                                // other non-200 code, such as 500, is only logged and the saved
                                // login stays as it was.
                                if (code == 401 || code == 404) {
                                    loginRefused();
                                }
                                if (code != 200) {
                                    throw new Exception("login " + code);
                                }
                                // A 200 body without authkey throws into the catch, so loggedIn is
                                // skipped and nothing is stored.
                                loggedIn(account, pwd, userid, new JSONObject(json).getString("authkey"));
                            } catch (Exception e) {
                                LogTools.print("auto login: " + e.getMessage());
                            }
                        }
                    });
                } catch (Exception e) {
                    LogTools.print("auto login: " + e.getMessage());
                }
            }
        });
    }

    /** The saved account no longer logs in: its login type is cleared and the login screen asks again. */
    private void loginRefused() {
        // Cleared on the calling thread, before the screen change is posted.
        MySharedPreferenceUtil.saveLoginType(this, "");
        // Starting the login screen and finishing go through runOnUiThread. finish removes this
        // screen, so going back from the login screen does not return here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(IHomeMainActivity.this, BLoginFastActivity.class).putExtra("pwdCheck", true));
                finish();
            }
        });
    }

    private void loggedIn(final String account, String pwd, final String userid, final String authkey) {
        // These two keys are written on the calling thread, before the posted Runnable, so they
        // are stored before the account and user id. The first comes from the user id and password
        // through the native library, the second from the user id alone.
        MySharedPreferenceUtil.putString(this, "save_device_pwd_key", NativeCaller.GetDevEncryptKey(userid, pwd));
        MySharedPreferenceUtil.putString(this, "save_device_new_pwd_key", MakeMD5Key.MakeDevEncryptKey(userid));
        // The rest is posted to the main looper, so it runs after this method returns, in the
        // order written.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MySharedPreferenceUtil.putString(IHomeMainActivity.this, "accountname", account);
                MySharedPreferenceUtil.putString(IHomeMainActivity.this, "userid", userid);
                SPUtils.put("userid", userid);
                LoginTokenDB loginDB = new LoginTokenDB(IHomeMainActivity.this);
                loginDB.open();
                // The code treats an answer of "0" as no stored token for this account, so it
                // saves a first token. Otherwise the stored token is replaced by the new auth key.
                if (loginDB.getLastLoginToken("dralenex", account).equals("0")) {
                    loginDB.saveFristLoginToken("dralenex", account, authkey);
                } else {
                    loginDB.updateLastLoginToken("dralenex", account, authkey);
                }
                // The database is opened and closed within this one Runnable.
                loginDB.close();
                // The static LoginData fields are set last, after preferences and the token
                // database.
                LoginData.LOGIN_SUCESS_USERNAME = account;
                LoginData.LOGIN_SUCESS_AUTHKEY_NEW = authkey;
            }
        });
    }
}
