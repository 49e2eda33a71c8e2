/*
 * Builds the account menu page. On view creation it reads the login type, account name and token
 * from preferences and LoginTokenDB, shows or hides entries by language and build flags, then
 * requests the user profile and the point and coupon balance. The profile request loops through
 * rHandler's WAIT_LOGIN message until a login key exists; its reply posts GET_USERINFO_SUC, whose
 * handler fills the nickname and avatar. onResume recounts red-dot items on a worker thread and
 * posts GET_ACCOUNTINFO_SUC. Balance queries are tracked by a Canceler so a new one replaces the
 * pending one. Clicks open other screens or the online service, and any screen result reloads the
 * profile.
 */
package vstc.vscam.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.dralenex.cloudstorage.common.Canceler;
import cn.dralenex.cloudstorage.common.CommonCallback;
import cn.dralenex.cloudstorage.entity.BalanceInfo;

import com.common.R;
import com.common.content.Custom;
import com.common.data.LocalCameraData;
import com.common.data.LoginData;
import com.common.util.AppUtils;
import com.common.util.LanguageUtil;
import com.common.util.LocaleUtils;
import com.common.util.MySharedPreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.user.VstcMeiqiaManager;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.device.smart.able.RxOnFinishListenner;
import vstc.vscam.BaseMenuFragment;
import vstc.vscam.activity.IHomeMainActivity;
import vstc.vscam.activity.SettingActivity;
import vstc.vscam.activity.user.AccountAndSafeActivity;
import vstc.vscam.activity.user.BindEmailActivity;
import vstc.vscam.activity.user.MAboutEye4Activity;
import vstc.vscam.activity.user.MFlowCountActivity;
import vstc.vscam.activity.user.MOnlineShopActivity;
import vstc.vscam.activity.user.PrivateInfoActivity;
import vstc.vscam.db.LoginTokenDB;
import vstc.vscam.helper.DeviceDetailsUtils;
import vstc.vscam.meiqia.MeiqiaManager;
import vstc.vscam.permissions.console.PrivacyManager;
import vstc.vscam.permissions.utils.BindEmailDialog;
import vstc.vscam.utils.FileUtils;
import vstc.vscam.utils.LogTools;
import vstc.vscam.utils.OnlineShopManager;
import vstc.vscam.utils.StringUtils;
import vstc.vscam.utils.ThreadUtils;
import vstc.vscam.utils.cloud.CloudButtoClickHelper;
import vstc.vscam.utilss.DatabaseUtil;
import vstc.vscam.utilss.UserInfo;
import vstc.vscam.widgets.CircleImageView;
import vstc.vscam.widgets.ForcedLogoutDialogHelper;
import vstc.vscam.widgets.common.SwitchOperateDialog;

import vstc2.net.okhttp.ApiCallBack;
import vstc2.net.okhttp.FinalConstants;
import vstc2.net.okhttp.ParamsForm;
import vstc2.net.okhttp.VscamApi;

/**
 * Fields fill in two phases: initValues sets the login type, account name and key at once, while
 * avatar, realname, bindtel, email, binding, name and userInfo stay null until the profile reply
 * arrives, so clicks made before that pass null extras.
 */
public class MenuWoFragment extends BaseMenuFragment implements View.OnClickListener {
    private Context mContext;
    private LoginTokenDB loginDB;
    private String accountName;
    /**
     * Read from LoginTokenDB in initValues; getUserInfo may replace it with
     * LoginData.LOGIN_SUCESS_AUTHKEY_NEW, and it is handed to the profile and account-safety
     * screens.
     */
    private String authkey;
    private String name;
    private String email;
    private String bindtel;
    private String binding;
    private String userid;

    private TextView fmw_nickname_tv, fmw_account_tip_tv, tv_onlineshop, tv_kefu_repoint;
    private ImageView fmw_modify_iv;
    private RelativeLayout fmw_about_relative, fmw_help_relative, fmw_setting_relative,
            fmw_account_safe_relative, fmw_flow_calculate_relative,
            fmw_online_shop_relative, fmw_online_service_relative;
    private CircleImageView fmw_circle_iv;
    private LinearLayout ll_balance_layout;

    private String loginType;

    /**
     * 前端定位信息的data
     */
    private DevLocationInfo locatInfo;
    private List<OneDev> oneDevs;
    /**
     * Number of located devices whose type is 32, 16 or 80; initValues derives
     * FinalConstants.hasSmart from it.
     */
    private int count = 0;

    private String qqImageUrl;
    private String sinaImageUrl;

    private BindEmailDialog bindEmailDialog;
    private UserInfo userInfo = null;
    private String avatar;
    private String realname;
    private MenuWoRedTipCallBack mMenuWoRedTipCallBack;

    /**
     * What codes for rHandler: a profile reply is ready, a red-dot count is ready, and a retry
     * while waiting for login.
     */
    private final int GET_USERINFO_SUC = 1000, GET_ACCOUNTINFO_SUC = 1001, WAIT_LOGIN = 1002;

    private TextView mTvPointBalance;
    private TextView mTvCouponsCount;
    private LinearLayout mLayoutCouponsCount;

    private View v_balance_line;

    /**
     * Handle of the balance query in flight; stored in onStart and cleared by
     * cancelQueryBalanceInfo, so at most one is kept.
     */
    private Canceler mBalanceInfoCanceler;

    public static String BIND_EMAILS="BIND_EMAILS_";

    /**
     * Static, reassigned on every onCreateView, so getActivitys returns the activity of the most
     * recently built view, or null before any.
     */
    private static Activity activity;

    private String shopName = "Sklep shop.example";
    RelativeLayout fmw_online_balance_relative;

    /**
     * 点券余额/优惠券数量是否点击过，用于控制界面刷新（包括广营销）
     */
    private boolean isClickCouponsCount = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LocaleUtils.initLan(getActivity());
        View view = inflater.inflate(vstc.vscam.client.R.layout.fragment_menu_wo, null);
        mContext = view.getContext();
        activity = getActivity();
        // initViews must run first because initValues and initListener dereference the view
        // fields, and initValues also starts requests whose replies write into those views.
        initViews(view);
        initValues();
        initListener();
        // Paired with unRegisterOnlineService in onDestroy.
        MeiqiaManager.l().registerOnlineService(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkRedMsg();

        // The balance is queried again only after the coupon entry was clicked, so returning from
        // the coupon screen shows new numbers; other resumes make no balance call.
        if (isClickCouponsCount) {
            updateBalanceInfo();//这个用于重新刷新Menu Wo界面动态项。

            isClickCouponsCount = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelQueryBalanceInfo();
        // Drops a queued login retry so the handler does not call getUserInfo after the fragment
        // is destroyed.
        rHandler.removeMessages(WAIT_LOGIN);
        MeiqiaManager.l().unRegisterOnlineService(getActivity());
    }

    private void initViews(View view) {
        ll_balance_layout = view.findViewById(vstc.vscam.client.R.id.ll_balance_layout);

        fmw_modify_iv = view.findViewById(vstc.vscam.client.R.id.fmw_modify_iv);
        fmw_circle_iv = view.findViewById(vstc.vscam.client.R.id.fmw_circle_iv);
        fmw_nickname_tv = view.findViewById(vstc.vscam.client.R.id.fmw_nickname_tv);

        fmw_flow_calculate_relative = view.findViewById(vstc.vscam.client.R.id.fmw_flow_calculate_relative);
        fmw_account_safe_relative = view.findViewById(vstc.vscam.client.R.id.fmw_account_safe_relative);
        fmw_online_shop_relative = view.findViewById(vstc.vscam.client.R.id.fmw_online_shop_relative);
        fmw_about_relative = view.findViewById(vstc.vscam.client.R.id.fmw_about_relative);
        fmw_help_relative = view.findViewById(vstc.vscam.client.R.id.fmw_help_relative);
        fmw_setting_relative = view.findViewById(vstc.vscam.client.R.id.fmw_setting_relative);
        fmw_online_service_relative = view.findViewById(vstc.vscam.client.R.id.fmw_online_service_relative);
        fmw_account_tip_tv = view.findViewById(vstc.vscam.client.R.id.fmw_account_tip_ic);
        tv_onlineshop = view.findViewById(vstc.vscam.client.R.id.tv_onlineshop);
        mTvPointBalance = view.findViewById(vstc.vscam.client.R.id.tv_point_balance);
        mTvCouponsCount = view.findViewById(vstc.vscam.client.R.id.tv_coupons_count);
        mLayoutCouponsCount = view.findViewById(vstc.vscam.client.R.id.layout_coupons_count);
        tv_kefu_repoint = view.findViewById(vstc.vscam.client.R.id.tv_kefu_repoint);

        v_balance_line = view.findViewById(vstc.vscam.client.R.id.v_balance_line);

        fmw_online_balance_relative = view.findViewById(vstc.vscam.client.R.id.fmw_online_balance_relative);
    }

    @Override
    public void initValues() {
        // 没有自动升级时隐藏广营销相关入口
        if (!Custom.isAppAutoUpdata) {
            // Hidden here only; queryBalanceInfo's onSuccess may show these again when the counts
            // are nonzero.
            ll_balance_layout.setVisibility(View.GONE);
            mLayoutCouponsCount.setVisibility(View.GONE);
            v_balance_line.setVisibility(View.GONE);
        }

        loginType = MySharedPreferenceUtil.getLoginType(getActivity());
        // 获取前端定位信息数据
        locatInfo = new DevLocationInfo(mContext);
        oneDevs = DevLocationInfo.getAllDev(mContext);
        // Reset before counting because the field keeps its value across calls; if getAllDev
        // returns null, hasSmart keeps its earlier value.
        count = 0;
        if (oneDevs != null) {
            for (int i = 0; i < oneDevs.size(); i++) {
                if (oneDevs.get(i).type == 32
                        || oneDevs.get(i).type == 16
                        || oneDevs.get(i).type == 80) {
                    count++;
                }
            }
            if (count > 0) {
                FinalConstants.hasSmart = true;
            } else {
                FinalConstants.hasSmart = false;
            }
        }

        // loginType must be non-null here. For QQ and Sina Weibo logins the avatar URL saved in
        // preferences is shown at once, before the profile reply.
        if (loginType.equals(QQ.NAME)) {
            qqImageUrl = MySharedPreferenceUtil.getString(mContext, "qq_imageurl", "");
            loaderImage(qqImageUrl);
        } else if (loginType.equals(SinaWeibo.NAME)) {
            sinaImageUrl = MySharedPreferenceUtil.getString(mContext, "sina_imageurl", "");
            loaderImage(sinaImageUrl);
        }

        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        loginDB = new LoginTokenDB(mContext);
        accountName = MySharedPreferenceUtil.getString(mContext, "accountname", "");
        LogTools.print("帐号：" + accountName);
        // The database stays open only for the token read and is closed below, before the network
        // calls start.
        loginDB.open();

        authkey = loginDB.getLastLoginToken("dralenex", accountName);

        // The shop entry shows when either language check passes; plLanSetting may later relabel
        // it.
        if (LanguageUtil.isShowShop() || LanguageUtil.isPL()) {
            fmw_online_shop_relative.setVisibility(View.VISIBLE);
        } else {
            fmw_online_shop_relative.setVisibility(View.GONE);
        }

        // Korean always hides the online service; other languages show it only for the lunar
        // setting or English.
        if (LanguageUtil.isKRLanguage()) {
            fmw_online_service_relative.setVisibility(View.GONE);
        } else {
            if (LanguageUtil.isLunarSetting() || LanguageUtil.isEnLanguage()) {
                fmw_online_service_relative.setVisibility(View.VISIBLE);
            } else {
                fmw_online_service_relative.setVisibility(View.GONE);
            }
        }

        // helpShowOrHideNew decides the help entry first and the Polish check runs after it, so
        // Polish always ends hidden.
        LanguageUtil.helpShowOrHideNew(fmw_help_relative);
        if (LanguageUtil.isPL()) {
            fmw_help_relative.setVisibility(View.GONE);
        }
        loginDB.close();
        // Runs after the key is loaded, so getUserInfo starts from the stored token.
        getUserInfo();
        updateBalanceInfo();
    }

    @Override
    public void initListener() {
        fmw_modify_iv.setOnClickListener(this);
        fmw_circle_iv.setOnClickListener(this);
        fmw_flow_calculate_relative.setOnClickListener(this);
        fmw_online_shop_relative.setOnClickListener(this);
        fmw_about_relative.setOnClickListener(this);
        fmw_help_relative.setOnClickListener(this);
        fmw_setting_relative.setOnClickListener(this);
        fmw_account_safe_relative.setOnClickListener(this);
        fmw_online_service_relative.setOnClickListener(this);
        mLayoutCouponsCount.setOnClickListener(this);

        fmw_online_balance_relative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler for every view registered in initListener; an id with no case does nothing.
        switch (v.getId()) {
            case vstc.vscam.client.R.id.fmw_flow_calculate_relative://流量计算
                startActivity(new Intent(mContext, MFlowCountActivity.class));
                break;
            case vstc.vscam.client.R.id.fmw_about_relative://关于
                startActivity(new Intent(mContext, MAboutEye4Activity.class));
                break;
            case vstc.vscam.client.R.id.fmw_help_relative://帮助
                if (LanguageUtil.isTHLanguage()) {
                    DeviceDetailsUtils.toWeb(mContext, "https://cn.vendor.example/support/", "https://www.vendor.example/support/");
                } else {
                    DeviceDetailsUtils.toWeb(mContext, "https://cn.vendor.example/support/", "https://www.vendor.example/support/");
                }
                break;
            case vstc.vscam.client.R.id.fmw_setting_relative://设置
                // Request code 1010 marks the settings screen; onActivityResult uses it to refresh
                // the host's device list. Code 1011 only causes the profile reload every result
                // gets.
                startActivityForResult(new Intent(mContext, SettingActivity.class), 1010);
                break;
            // The avatar image and the edit icon share one branch and open the same profile
            // screen.
            case vstc.vscam.client.R.id.fmw_circle_iv:
            case vstc.vscam.client.R.id.fmw_modify_iv://用户信息页
                Intent intent = new Intent(mContext, PrivateInfoActivity.class);
                intent.putExtra("avatar", avatar);
                intent.putExtra("realname", realname);
                intent.putExtra("accountName", accountName);
                intent.putExtra("userid", userid);
                intent.putExtra("authkey", authkey);
                intent.putExtra("name", name);
                intent.putExtra("loginType", loginType);
                intent.putExtra("qqImageUrl", qqImageUrl);
                intent.putExtra("sinaImageUrl", sinaImageUrl);
                intent.putExtra("userInfo", userInfo);
                startActivityForResult(intent, 1011);
                break;
            case vstc.vscam.client.R.id.fmw_account_safe_relative://账号安全
                Intent accoutSafe_intent = new Intent(mContext, AccountAndSafeActivity.class);
                accoutSafe_intent.putExtra("bindtel", bindtel);
                accoutSafe_intent.putExtra("email", email);
                accoutSafe_intent.putExtra("userid", userid);
                accoutSafe_intent.putExtra("authkey", authkey);
                accoutSafe_intent.putExtra("binding", binding);
                accoutSafe_intent.putExtra("userInfo", userInfo);
                startActivityForResult(accoutSafe_intent, 1011);
                break;
            case vstc.vscam.client.R.id.fmw_online_service_relative://在线客服
                // A non-empty JSON lets the service account be chosen per user id prefix; an empty
                // or null one goes straight to the default service.
                final String meiqiacontent = OnlineShopManager.init().getJson();
                LogTools.debug("vst", "meiqiacontent"+meiqiacontent);
                Log.i("vst","meiqiacontent"+meiqiacontent);
                if(meiqiacontent != null && !meiqiacontent.equals("")) {

                    OnlineShopManager.init().getFinalUid(new RxOnFinishListenner<String>() {
                        @Override
                        public void onFinish(String s) {
                            LogTools.debug("vst","meiqiacontent s"+s);
                            Log.i("vst","meiqiacontent s"+s);
                            // split on "\\d" cuts at every digit, so da[0] is the id text before
                            // its first digit: for "AB123" it is "AB" and the key looked up is
                            // "AB_MEIQIA". An id starting with a digit, or an empty one, gives "".
                            String[] da=  s.split("\\d");
                            Log.e("vst","meiqiacontent s"+da[0]);
                            Log.i("vst","meiqiacontent s"+da[0]);
                            try {
                                JSONObject jsonObject = new JSONObject(meiqiacontent);
                                // The entry's value is itself a JSON string that must hold id, en,
                                // ch and def; if any is absent getString throws, the catch below
                                // logs it, and no service screen opens.
                                if(jsonObject.has(da[0]+"_MEIQIA")){

                                    String  meiqiaidStr = jsonObject.getString(da[0]+"_MEIQIA");
                                    JSONObject meiqiaid = new JSONObject(meiqiaidStr);
                                    String id = meiqiaid.getString("id");
                                    String enID = meiqiaid.getString("en");
                                    String chID = meiqiaid.getString("ch");
                                    String defID = meiqiaid.getString("def");

                                    LogTools.debug("vst", "meiqiacontent id="+id+" en:"+enID+" ch:"+chID+" def :"+defID);
                                    VstcMeiqiaManager.getInstance().initOther(getContext(), id);                        //美洽客服
                                    MeiqiaManager.l().online_serviceOther(mContext,chID,enID,defID);

                                }else{

                                    // No entry for this prefix: the default service set-up is
                                    // used.
                                    MeiqiaManager.l().init(mContext);
                                    MeiqiaManager.l().online_service(mContext);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else {
                    MeiqiaManager.l().init(mContext);
                    MeiqiaManager.l().online_service(mContext);
                }
                // 关闭菜单我中的红点提示
                ((IHomeMainActivity)getActivity()).showWoRedPoint(false);
                showMeiqiaRedPoint(false);
                break;
            case vstc.vscam.client.R.id.fmw_online_shop_relative://在线商城
                startActivity(new Intent(mContext, MOnlineShopActivity.class));
                break;
            case vstc.vscam.client.R.id.layout_coupons_count://点券余额数量
                CloudButtoClickHelper.l().openCoupon(getContext());
                // Consumed and reset by onResume, which then re-queries the balance.
                isClickCouponsCount = true;//优惠券数量是否点击过，用于控制界面刷新（包括广营销）
                break;
            case vstc.vscam.client.R.id.fmw_online_balance_relative://收现余额
                CloudButtoClickHelper.l().queryBalance(getContext());
                break;
        }
    }

    /**
     * 查询点数余额和当前可用优惠券数量
     */
    public void updateBalanceInfo() {
        // Called from initValues, from onResume after a coupon click, and from the WAIT_LOGIN
        // handler once login is done.
        Log.d("ME_TAG", "updateBalanceInfo----更新点券余额/优惠券数量 isVisible = " + isVisible());
        //先取消尚未完成的查询
        cancelQueryBalanceInfo();
        // The new query's Canceler arrives in onStart and replaces the one just cleared.
        queryBalanceInfo();
    }

    /**
     * 取消查询点数余额和当前可用优惠券数量
     */
    private void cancelQueryBalanceInfo() {
        if (mBalanceInfoCanceler != null) {
            mBalanceInfoCanceler.cancel();
            mBalanceInfoCanceler = null;
        }
    }

    /**
     * 查询点数余额和当前可用优惠券数量
     */
    private void queryBalanceInfo() {
        CloudButtoClickHelper.l().queryBalanceInfo(mContext, new CommonCallback.CancelerCallback<BalanceInfo>() {
            @Override
            public void onStart(Canceler canceler) {
                // Kept so the next update or onDestroy can cancel this query.
                mBalanceInfoCanceler = canceler;
            }

            @Override
            public void onSuccess(BalanceInfo balanceInfo) {
                // A null result counts as zero. Values are compared as text with "0": pointBalance
                // 0 with couponsCount 3 shows only the coupon layout, since the divider needs both
                // nonzero and the balance rows need points.
                String pointBalance = balanceInfo == null ? "0" : String.valueOf(balanceInfo.getPointBalance());
                String couponsCount = balanceInfo == null ? "0" : String.valueOf(balanceInfo.getCouponsCount());
                mTvPointBalance.setText(pointBalance);
                mTvCouponsCount.setText(couponsCount);

                if(!pointBalance.equals("0")){
                    // Views here are only ever made visible, never hidden again, so once a nonzero
                    // value shows them they stay for the life of the view.
                    fmw_online_balance_relative.setVisibility(View.VISIBLE);
                }

                if (!Custom.isAppAutoUpdata) {
                    if(!couponsCount.equals("0")){
                        mLayoutCouponsCount.setVisibility(View.VISIBLE);
                    }

                    if(!pointBalance.equals("0")&&!couponsCount.equals("0")){
                        v_balance_line.setVisibility(View.VISIBLE);
                    }

                    if(!pointBalance.equals("0")){
                        ll_balance_layout.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // On failure the texts go back to "0" but any entry already shown stays visible.
                mTvPointBalance.setText("0");
                mTvCouponsCount.setText("0");
            }
        });
    }

    private void getUserInfo() {
        // A differing key held by LoginData, other than "-1", replaces the stored one: stored "a"
        // and LoginData "b" gives "b". A null authkey is left as it is.
        if (authkey != null && !authkey.equals(LoginData.LOGIN_SUCESS_AUTHKEY_NEW) && !"-1".equals(LoginData.LOGIN_SUCESS_AUTHKEY_NEW)) {
            authkey = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
        }

        // An authkey of "-1" means the login has not finished yet (LoginData keeps "-1" while
        // nobody is logged in): WAIT_LOGIN asks again shortly.
        if ("-1".equals(authkey) || "-1".equals(LoginData.LOGIN_SUCESS_AUTHKEY_NEW)) {
            // Each retry calls getUserInfo again, which either posts another retry or goes on to
            // the request; there is no cap on the number of retries.
            rHandler.sendEmptyMessageDelayed(WAIT_LOGIN, 1000);
            return;
        }

        // Clears pending retries, so the WAIT_LOGIN handler that called this sees none and runs
        // the balance update once.
        rHandler.removeMessages(WAIT_LOGIN);
        String parm = ParamsForm.getUserInfoParams(authkey, userid);
        VscamApi.L().runPost("https://api.camapp.example/user/show", parm, new ApiCallBack() {
            @Override
            public void onFailure(String msg) {
                LogTools.print("获取用户信息：onFailure");
            }

            @Override
            public void onResponse(int resultCode, String response) {
                // Replies after the fragment has left its activity are dropped, since the code
                // below uses mContext, the handler and dialogs.
                if (!isAdded()) return;

                switch (resultCode) {
                    case 200://成功
                        try {
                            // optString gives "" for a missing key and the text "null" for a JSON
                            // null, which is why bindEmails tests for both.
                            JSONObject jsonObject = new JSONObject(response);
                            avatar = jsonObject.optString("avatar");
                            realname = jsonObject.optString("realname");
                            bindtel = jsonObject.optString("bindtel");
                            email = jsonObject.optString("email");
                            binding = jsonObject.optString("binding");
                            name = jsonObject.optString("name");

                            // Gets only the three strings read here, so it does not depend on
                            // userInfo being rebuilt below.
                            checkPricy(email,name,binding);
                            LogTools.print("getUserInfo---onResponse---avatar=" + avatar);
                            LogTools.print("getUserInfo---onResponse---realname=" + realname);
                            LogTools.print("getUserInfo---onResponse---bindtel=" + bindtel);
                            LogTools.print("getUserInfgetUserInfoo---onResponse---email=" + email);
                            LogTools.print("---onResponse---binding=" + binding);
                            LogTools.print("getUserInfo---onResponse---name=" + name);

                            userInfo = new UserInfo();
                            userInfo.setAvatar(avatar);
                            userInfo.setNickName(realname);
                            userInfo.setBindTel(bindtel);
                            userInfo.setEmail(email);
                            userInfo.setBinding(binding);
                            userInfo.setThirdAccount(name);

                            // Sent only once the answer is read: the handler shows userInfo.
                            rHandler.sendEmptyMessage(GET_USERINFO_SUC);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Forced logout: client_name is optional but last_time is required; without it
                    // getString throws, the catch logs it and no dialog is shown.
                    case 401:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String client_name = "";
                            if (jsonObject.has("client_name")) {
                                client_name = jsonObject.getString("client_name");
                            }
                            String last_time = jsonObject.getString("last_time");

                            LogTools.print("被迫下线：client_name：" + client_name + ",last_time:" + last_time);

                            if (isAdded()) {
                                ForcedLogoutDialogHelper.L().showDialog(mContext, last_time, client_name);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // The dialog goes through ThreadUtils to the main thread. Result codes other
                    // than 200, 401 and 601 are ignored.
                    case 601:
                        ThreadUtils.getIns().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                new SwitchOperateDialog(mContext).showDialog(1,null);
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * 强制打开BindEmailDialog来询问客户是否去邮箱绑定界面
     * @param email
     * @param name
     * @param binding
     */
    public void checkPricy(String email,String name,String binding){
        // bindEmails runs only after PrivacyManager reports that its check is done; true and false
        // both lead to the same call.
        PrivacyManager.getInstance().privacyCheck(mContext, new vstc.vscam.rx.RxOnFinishListenner<Boolean>() {
            @Override
            public void onFinish(Boolean aBoolean) {
                if(aBoolean){
                    bindEmails(email,name,binding);
                }else {
                    bindEmails(email,name,binding);
                }
            }
        });
    }

    /**
     * 强制打开BindEmailDialog来询问客户是否去邮箱绑定界面
     * @param email
     * @param name
     * @param binding
     */
    private void bindEmails(final String email,String name,String binding){
            String version = AppUtils.getVersionName(mContext);
            // The key BIND_EMAILS plus the account name holds the app version the prompt was last
            // considered for, so the prompt comes at most once per version per name: a first run
            // stores the version, and later runs on that version skip it.
            String savedVersion = MySharedPreferenceUtil.getString(mContext, BIND_EMAILS+name, "");
                // A bound account, meaning binding is not empty and not "null", skips the prompt
                // and sends the guide broadcast.
                if(binding!=null&&!binding.equals("")&&!binding.equals("null")){
                    getActivity().sendBroadcast(new Intent().setAction(MenuIndexFragment.GUIDE_BORCAST_STRING));
                }else{

                    if (savedVersion.equals("") || !savedVersion.equals(version)) {
                        // The version is stored before the email test below, so an account that
                        // already has an email also uses up this version's prompt.
                        MySharedPreferenceUtil.putString(mContext, BIND_EMAILS+name, version);
                        //第一次
                        ThreadUtils.getIns().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if(email==null||email.equals("")||email.equals("null")){
                                    // Shown only when the email is empty or "null", no earlier
                                    // dialog is still showing, and the fragment still has an
                                    // activity.
                                    if(bindEmailDialog==null||!bindEmailDialog.isShowing()){
                                        if(getActivity()!=null){
                                            bindEmailDialog = new BindEmailDialog(getActivity());
                                            bindEmailDialog.show();
                                            bindEmailDialog.setOkListenner(new BindEmailDialog.BindListenner() {
                                                @Override
                                                public void bind() {
                                                    getActivity().startActivity(new Intent(getActivity(),BindEmailActivity.class));
                                                }

                                                @Override
                                                public void cancle() {
                                                    // Declining sends the same guide broadcast as the
                                                    // bound-account path.
                                                    getActivity().sendBroadcast(new Intent().setAction(MenuIndexFragment.GUIDE_BORCAST_STRING));
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed with the view so the dialog does not outlive the window it was shown in.
        if(bindEmailDialog!=null&&bindEmailDialog.isShowing()){
            bindEmailDialog.dismiss();
        }
    }

    /**
     * 渲染图片
     *
     * @param path 图片地址
     */
    private void loaderImage(String path) {
        // Both caches of the shared ImageLoader are cleared before every display, so each avatar
        // loads fresh and every other image cached by that loader goes too. Exceptions from
        // displayImage are caught and ignored.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiscCache();
        try {
            ImageLoader.getInstance().displayImage(path, fmw_circle_iv);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning screen, whatever its request or result code, causes a profile reload.
        getUserInfo();
        if (requestCode == 1010 && mMenuWoRedTipCallBack != null) {//从设置页面返回
            LogTools.print("从个人信息页面回来后重新获取");
            //刷新主页面的设备列表
            mMenuWoRedTipCallBack.upteListViewmode();
        }
    }

    Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_USERINFO_SUC://显示用户信息
                    // An empty realname falls back to the not-set string resource.
                    if (!StringUtils.isEmpty(realname))
                        fmw_nickname_tv.setText(realname);
                    else
                        fmw_nickname_tv.setText(R.string.camera_main_start_pwd_notset);

                    // For the app's own account type, the cached head file for accountName is used
                    // if present, otherwise the avatar URL; other login types overwrite the
                    // nickname with the account name.
                    if (loginType.equals("dralenex")) {
                        File f = FileUtils.getUserHeadCache(mContext, accountName);
                        if (f.exists()) {//有缓存
                            String path = f.getAbsolutePath();
                            loaderImage("file://" + path);
                        } else {//重新缓存
                            loaderImage(avatar);
                        }
                    } else {
                        fmw_nickname_tv.setText(accountName);
                        // userInfo is non-null here because GET_USERINFO_SUC is posted only after
                        // it is assigned.
                        loaderImage(userInfo.getAvatar());
                    }
                    break;
                case GET_ACCOUNTINFO_SUC:
                    // obj is the boxed Integer posted by updateRedMsg or checkRedMsg.
                    int redMsgSum = (int) msg.obj;
                    if (fmw_account_tip_tv != null)
                        fmw_account_tip_tv.setVisibility(redMsgSum > 0 ? View.VISIBLE : View.INVISIBLE);
                    if (mMenuWoRedTipCallBack != null) {
                        mMenuWoRedTipCallBack.showMenuWoRedNum(redMsgSum);
                    }
                    break;
                case WAIT_LOGIN://等待登录
                    getUserInfo();
                    // No retry queued: the login has the key now, so the balance is read with it.
                    if (!hasMessages(WAIT_LOGIN)) {
                        updateBalanceInfo();
                    }
                    break;
            }
        }
    };


    /**
     * The host sets this through setMenuWoRedTipCallBack; it may be null, so every use is checked.
     */
    public interface MenuWoRedTipCallBack {
        void showMenuWoRedNum(int num);

        void upteListViewmode();
    }

    /**
     * Last red-dot count posted to the handler; written by checkRedMsg's worker thread and by
     * updateRedMsg.
     */
    private int redMsgSum = 0;

    public void updateRedMsg() {

        // Posts the fresh count: the stored upgrade count plus the weak-password cameras.
        AccountAndSafeActivity.getWeakPwdData();
        // For example, upgrade_count 2 plus one weak-password entry gives 3, so the account tip
        // shows and the host gets 3.
        redMsgSum = MySharedPreferenceUtil.getInt(mContext, "upgrade_count", 0) + AccountAndSafeActivity.weakPwdLists.size();
        Message msg = rHandler.obtainMessage();
        msg.obj = redMsgSum;
        msg.what = GET_ACCOUNTINFO_SUC;
        rHandler.sendMessage(msg);
    }

    private void checkRedMsg() {
        // Runs on a new thread; its result reaches the views only through a message to rHandler.
        new Thread(new Runnable() {
            public void run() {
                int status = MySharedPreferenceUtil.getInt(mContext, "upgrade_count", 0);

                /********账号安全模块*********/
                if (AccountAndSafeActivity.dbUtil == null || AccountAndSafeActivity.weakPwdLists == null) {
                    AccountAndSafeActivity.weakPwdLists = new ArrayList<>();
                    AccountAndSafeActivity.dbUtil = new DatabaseUtil(getContext());
                }

                AccountAndSafeActivity.getWeakPwdData();
                int sum = status + AccountAndSafeActivity.weakPwdLists.size();
                // Posted only on change: a first resume with sum 0 matches the initial redMsgSum
                // of 0, so nothing is sent and the tip keeps its layout state.
                if (sum != redMsgSum) {
                    redMsgSum = sum;
                    Message msg = rHandler.obtainMessage();
                    msg.obj = redMsgSum;
                    msg.what = GET_ACCOUNTINFO_SUC;
                    rHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    public void setMenuWoRedTipCallBack(MenuWoRedTipCallBack menuWoRedTipCallBack) {
        this.mMenuWoRedTipCallBack = menuWoRedTipCallBack;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flow entry shows only when LocalCameraData.listItems is not empty; the null checks
        // cover a visibility hint that arrives before onCreateView.
        if (isVisibleToUser) {
            if (LocalCameraData.listItems.size() > 0 && fmw_flow_calculate_relative != null) {
                fmw_flow_calculate_relative.setVisibility(View.VISIBLE);
            } else if (fmw_flow_calculate_relative != null) {
                fmw_flow_calculate_relative.setVisibility(View.GONE);
            }
        }
    }


    public void showMeiqiaRedPoint(boolean isShow) {
        // Null check covers calls made before the view exists.
        if (tv_kefu_repoint != null)
            tv_kefu_repoint.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void plLanSetting() {
        OnlineShopManager.init().getFinalUid(new RxOnFinishListenner<String>() {
            @Override
            public void onFinish(String uid) {
                // The shop label becomes shopName only for ids starting with "OR" in Polish;
                // otherwise it is left as it is.
                if (!uid.startsWith("OR")) return;

                if (LanguageUtil.isPL()) {
                    tv_onlineshop.setText(shopName);
                }
            }
        });
    }

    /**
     * Returns the static activity set in onCreateView.
     */
    public static Context getActivitys(){
        return activity;
    }
}
