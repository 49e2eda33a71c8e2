/*
 * Hosts a cloud-storage payment web page. It builds the page address from the intent's userid, uid
 * and authkey, plus two 0/1 flags for which payment apps are installed, and loads it in an X5
 * WebView with a JavaScript bridge. Bridge callbacks open other activities, send a device message
 * through NativeCaller (retried on failure), or start CloudStoragePayActivity for a result. A
 * successful result reloads the page by running initData again. onCreate must call initView before
 * initData, because initData ends in initWeb, which needs mWebView.
 */
package vstc.vscam.activity.tools;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.vscam.BaseApplication;
import vstc.vscam.activity.CloudStorageActivity;
import vstc.vscam.activity.CloudStoragePayActivity;
import vstc.vscam.bean.results.JsPayParams;
import vstc.vscam.client.R;
import vstc.vscam.data.LocalCameraData;
import vstc.vscam.mk.data.MqttPushInfo;
import vstc.vscam.mk.data.source.Injection;
import vstc.vscam.rx.JsonBean;
import vstc.vscam.rx.RxCallBack;
import vstc.vscam.rx.RxOnFinishListenner;
import vstc.vscam.service.BridgeService;
import vstc.vscam.utils.LogTools;
import vstc.vscam.utils.PackUtils;
import vstc.vscam.utils.ThreadUtils;
import vstc.vscam.utils.ToastUtils;
import vstc.vscam.utils.pay.BeeCloudHelper;
import vstc.vscam.utils.pay.GoogleCheckUtils;
import vstc.vscam.utils.pay.GooglePay;
import vstc.vscam.widgets.BuyCloudDialog;
import vstc.vscam.widgets.recordsliderview.utils.DialogUtils;
import vstc.vscam.widgets.recordsliderview.utils.JSONUtils;
import vstc.vscam.widgets.recordsliderview.utils.tools.JsInterface;

import vstc2.nativecaller.NativeCaller;
import vstc2.utils.LanguageUtil;

//云存支付结果接收页
public class CloudPayResultActivity extends FragmentActivity {

    private WebView mWebView;
    private TextView tv_title;
    private Context mContext;
    private ViewGroup mViewParent;
    /**
     * Loading dialog created in initData and dismissed by hideDialog once a page finishes or the
     * activity is destroyed; each initData run replaces it with a new one.
     */
    private ProgressDialog dismissCustomDialog;

    /**
     * Public and static, so every initData run overwrites the value for any code that reads it
     * through the class; it is also handed to BeeCloudHelper.
     */
    public static String userid;
    private String authkey, uid, pwd;
    /**
     * Intent extra key; when the extra is true, initData sets RESULT_OK at once and onDestroy
     * skips its broadcast.
     */
    public static String FORM_MSG_CENTER = "THIS_TIME_IS_FORM_MSG_CENTER";
    /**
     * onActivityResult tells the two payment flows apart by request code: this one for the
     * bridge's string callback, GG_REQUEST for Google Play renewals.
     */
    private static int TOPAY_REQUEST_CODE = 0X1111;
    private String lan = "";
    private BuyCloudDialog mBuyCloudDialog;
    /**
     * Page address built in initData; isPaymentPage compares link hosts against it and check
     * fetches it.
     */
    private String links;
    static final int GG_REQUEST = 0x1002;
    private String googleToken;
    /**
     * Counts failed device messages across the whole activity life, since nothing resets it;
     * retries stop once it reaches 3.
     */
    private int activateDeviceTime = 0;
    /**
     * Set to 1 in initData when the matching package checks succeed and never set back, then sent
     * in the query as ALI=0 or ALI=1 and WX=0 or WX=1.
     */
    private int ALI = 0;
    private int WX = 0;
    /**
     * Read from the "web" extra, defaulting to true; onDestroy broadcasts only when this and
     * isFromMsgCenter are both false.
     */
    private boolean isFromWeb = true;
    public boolean isFromMsgCenter = false;
    private String[] skuList = {"7_qiniu_na0_1", "30_qiniu_as0_6",
            "7_qiniu_as0_6", "30_qiniu_as0_1", "7_qiniu_as0_1",
            "7_qiniu_as0", "7_qiniu_na0", "30_qiniu_as0_12",
            "30_qiniu_na0_12", "7_qiniu_as0_12", "7_qiniu_na0_12"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogTools.print("--------------onCreate");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_cloud_web);
        BaseApplication.getInstance().addActivity(this);
        initView();
        initData();
        // initData calls finish when userid or authkey is missing, so this check skips Google Play
        // setup and the back listener for an activity that is already closing.
        if (isFinishing()) {
            return;
        }
        initGooglePay();
        setListenner();
    }

    public void initView() {
        LogTools.print("---------initView");
        mContext = this;
        mWebView = (WebView) findViewById(R.id.webView1);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    public void initData() {
        LogTools.print("--------------------------initData");
        // Shown before the intent is checked, so it may still be visible when finish runs;
        // onDestroy's hideDialog dismisses it in that case.
        dismissCustomDialog = DialogUtils.showCustomDialog(this, "");

        userid = getIntent().getStringExtra("userid");
        BeeCloudHelper.getInstances().setUSERID(userid);
        authkey = getIntent().getStringExtra("authkey");
        isFromMsgCenter = getIntent().getBooleanExtra(FORM_MSG_CENTER, false);
        // The caller receives RESULT_OK as soon as the page opens, whatever happens on the page
        // afterwards.
        if (isFromMsgCenter) {
            setResult(RESULT_OK);
        }
        isFromWeb = getIntent().getBooleanExtra("web", true);
        uid = getIntent().getStringExtra("uid");
        pwd = getIntent().getStringExtra("pwd");
        lan = LanguageUtil.getCurrent();
        // Either of the two package checks is enough to set the flag.
        if (PackUtils.checkPackage2(this, PackUtils.ALI)
                || PackUtils.checkPackage2(this, PackUtils.ALI2)) {
            ALI = 1;
        }
        if (PackUtils.isWeixinAvilible(this, false)) {
            WX = 1;
        }
        // Runs after the flags are computed but before the address is built; onCreate sees
        // isFinishing and stops.
        if (userid == null || authkey == null) {
            finish();
            return;
        }

        //系统弹窗直接推出购买云
        if (Injection.provideTasksManager().getMqttPushTaskNotify(uid)) {
            MqttPushInfo mqttPushTask = Injection.provideTasksManager().getMqttPushTask(uid);
            mBuyCloudDialog = new BuyCloudDialog(this, LocalCameraData.getCameraName(uid), mqttPushTask.getExpirationTime());
            mBuyCloudDialog.setOnSelectListenner(new BuyCloudDialog.onSelectListennner() {
                @Override
                public void onFinsh(int code) {
                    if (mBuyCloudDialog != null) {
                        mBuyCloudDialog.cancelDialog();
                    }
                }
            });
        }

        links = "https://payment.camvendor.example/html5" + "?userid=" + userid + "&uid=" + uid + "&authkey=" + authkey + "&ALI=" + ALI + "&WX=" + WX;
        // Runs on every initData call, so a reload registers the clients again and loads the page
        // anew.
        initWeb();
    }

    /**
     * Fetches links on a single background thread with 8-second timeouts and the current language
     * header, reads and discards the body, then reports onSuccess("") for HTTP 200 or onFailed(0,
     * "") otherwise. Exceptions, timeouts included, are only printed, and then neither callback
     * runs; callbacks run on the worker thread.
     */
    private void check(final RxCallBack<String> callBack) {
        ThreadUtils.getIns().runSingleThread(new Runnable() {
            @Override
            public void run() {
                BufferedReader breader = null;
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(links);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("accept-language", LanguageUtil.getCurrent());
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    InputStream inputStream = connection.getInputStream();
                    breader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder builder = new StringBuilder();
                    String s;
                    while ((s = breader.readLine()) != null) {
                        builder.append(s);
                    }
                    // For codes of 400 and above, getInputStream throws before this point, so
                    // those responses end in the catch rather than in onFailed.
                    int responseCode = connection.getResponseCode();
                    if (responseCode == 200) {
                        callBack.onSuccess("");
                    } else {
                        callBack.onFailed(0, "");
                    }


                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    if (breader != null) {
                        try {
                            breader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private void initWeb() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir creates these folders in the app's private storage if they do not exist yet.
        webSettings.setAppCachePath(getDir("WebViewcache", MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(getDir("WebViewbases", MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(getDir("WebViewgeolocation", MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Page scripts reach this object under the name "JsInterface"; its listeners are attached
        // through setWebListenner before the page loads.
        final JsInterface ji = new JsInterface();
        //这里是JS交互网页调用关键代码
        mWebView.addJavascriptInterface(ji, "JsInterface");
        //JS交互网页调用回调监听，接口在JsInterface类中回调，在接口处发下此类调用了方法
        setWebListenner(ji);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (isPaymentPage(url)) {
                    webView.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Runs on every finished page, so the buy dialog is shown again after each
                // navigation while mBuyCloudDialog is set.
                hideDialog();
                if (mBuyCloudDialog != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBuyCloudDialog.show();
                        }
                    });
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            View myVideoView;
            View myNormalView;
            IX5WebChromeClient.CustomViewCallback callback;

            @Override
            public void onHideCustomView() {
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {

            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // The title bar mirrors the web page's title.
                tv_title.setText(s);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsConfirm(webView, s, s1, jsResult);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }
        });
        // The language header goes only with this first load; links followed through
        // shouldOverrideUrlLoading are loaded without it.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("accept-language", LanguageUtil.getCurrent());
        mWebView.loadUrl(links, extraHeaders);
        // log only the address without the query, which carries the authkey
        LogTools.print("内购链接：" + links.split("\\?")[0]);
        // Makes cookies set by the page persist through the cookie manager.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    private boolean isPaymentPage(String url) {
        if (url == null || links == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(links);
        return target.getHost() != null
                && target.getHost().equalsIgnoreCase(base.getHost())
                && "https".equalsIgnoreCase(target.getScheme());
    }

    //各种事件支持
    private void setWebListenner(final JsInterface ji) {

        // Dispatches on the bean's code; codes not listed here are ignored.
        ji.setJsonBeanRxOnFinishListenner(new RxOnFinishListenner<JsonBean>() {
            @Override
            public void onFinish(JsonBean json) {
                //查看精彩视频回调
                if (json.getCode() == JsInterface.SEEMORE_CODE) {
                    gotoWeb(json.getJson());
                } else if (json.getCode() == JsInterface.CLOUDDETAIL_CODE) {
                    gotoWeb(json.getJson());
                } else if (json.getCode() == JsInterface.ORDERRECORD_CODE) {//云存订单
                    startActivity(new Intent(CloudPayResultActivity.this, CloudReNewsActivity.class).putExtra("url", JSONUtils.getString(json.getJson(), "url")));
                } else if (json.getCode() == JsInterface.TOTRYOUT_CODE) {
                    //试用回调
                    toTryOutAction(json);
                } else if (json.getCode() == JsInterface.TOPAYMENT_CODE) {
                    //去支付
                    toPaymentAction(json);
                }
            }
        });
        // Raw-string channel: only a payload containing "transaction_fee" starts a payment, and
        // unparsable JSON or a missing id ends it quietly.
        ji.setListenner(new RxOnFinishListenner<String>() {
            @Override
            public void onFinish(String s) {
                //s为谷歌支付参数
                if (s != null && s.contains("transaction_fee")) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject == null) {
                        return;
                    }
                    // The title defaults to an empty string when absent; the id is required.
                    String id = null, title = "";
                    if (jsonObject.has("id")) {
                        id = JSONUtils.getString(jsonObject, "id");
                        if (jsonObject.has("title")) {
                            title = JSONUtils.getString(jsonObject, "title");
                        }
                    } else {
                        return;
                    }
                    JsPayParams payParams = new JsPayParams();
                    payParams.setIap("true");
                    payParams.setOrderId(id);
                    // The fee is truncated to int: "12.9" becomes price 12, and "0.5" passes the
                    // zero check but becomes price 0. A fee of exactly 0 stops the purchase.
                    float transaction_fee = Float.valueOf(JSONUtils.getString(jsonObject, "transaction_fee"));
                    if (transaction_fee != 0) {
                        payParams.setPrice((int) transaction_fee);
                    } else
                        return;
                    payParams.setTitle(title);
                    payParams.setUid("");

                    //启动谷歌支付
                    Intent intent = new Intent(mContext, CloudStoragePayActivity.class);
                    intent.putExtra("info", payParams);
                    // A success result under this code only reloads the page; the device message
                    // is not sent.
                    startActivityForResult(intent, TOPAY_REQUEST_CODE);
                }
            }
        });
    }

    public void setListenner() {
        LogTools.print("---------setListenner");
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web history and only finishes the activity when there is no page to
        // return to.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack() && mWebView != null) {
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void hideDialog() {
        if (dismissCustomDialog != null && dismissCustomDialog.isShowing()) {
            dismissCustomDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView before super.onDestroy releases its resources while the view
        // still exists.
        if (mWebView != null)
            mWebView.destroy();
        hideDialog();
        // The broadcast is sent only when the screen was opened neither from the web nor from the
        // message center.
        if (!isFromWeb && !isFromMsgCenter) {
            sendBroadcast(new Intent().setAction(CloudStorageActivity.VIDEORECIVER_ACTION));
        }
        super.onDestroy();
    }


    private void sendMsg2Device() {
        // The result comes back through the BridgeService UpdatePushUser callback installed by
        // lauchDevice; pwd is used both as the login password and as the new user's password.
        NativeCaller.TransferMessage(uid, "set_update_push_user.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin" + "&pwd=" + pwd, 1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void toPaymentAction(JsonBean json) {


//如果webview中使用旧的接口
        if (!json.getJson().contains("orderId") || !json.getJson().contains("price")) {
            lauchDevice();
        } else {//go buy new
            // A payload missing the order id, product id or title shows a connection-failure toast
            // and stops.
            JsPayParams payParams = new Gson().fromJson(json.getJson(), JsPayParams.class);
            if (payParams == null || payParams.getOrderId() == null || payParams.getProductId() == null
                    || payParams.getTitle() == null) {
                ToastUtils.showInThread(mContext, getResources().getString(R.string.connect_server_failed));
                return;
            }

            //1 check if is googlePhone
            if (PackUtils.isGoogle(mContext)) {
                if (payParams.getProductId() != null) {
                    payParams.setType("renew");
                    toGooglePay(payParams, true);
                }

            } else {
                ToastUtils.showInThread(this, "GooglePlay " + getResources().getString(R.string.software_uninstaned));
            }
        }
    }

    private void toTryOutAction(JsonBean json) {
        // The page reloads right after the message is sent, without waiting for the device's
        // answer.
        lauchDevice();
        reloadH5();
    }

    /**
     * Needs a "url" key whose value starts with "http", so both http and https pages open in
     * CommentWebActivity.
     */
    private void gotoWeb(String json) {
        if (json.contains("url")) {
            String url = JSONUtils.getString(json, "url");
            if (url == null || !url.startsWith("http"))
                return;
            startActivity(new Intent(this, CommentWebActivity.class).putExtra("url", JSONUtils.getString(json, "url")));
        }
    }

    /**
     * Replaces any earlier callback on BridgeService, then sends. A first failure raises the count
     * to 1 and resends, a second to 2 and resends, a third to 3 and stops. Because the count is
     * never reset, later calls send once with no retry.
     */
    private void lauchDevice() {
        BridgeService.setmUpdatePushUser(new BridgeService.UpdatePushUser() {
            @Override
            public void onFinish() {
                LogTools.print("激活成功");
            }

            @Override
            public void onFailed() {
                LogTools.print("激活失败，重新激活");
                activateDeviceTime++;
                if (activateDeviceTime < 3) {
                    sendMsg2Device();
                }
            }
        });
        sendMsg2Device();
    }

    /**
     * Reloading runs all of initData again: a new loading dialog, the intent read again, links
     * rebuilt, any buy dialog rebuilt, and initWeb loading the page.
     */
    private void reloadH5() {
        LogTools.print("-----刷新网页----");
        initData();
        LogTools.print("----刷新网页-----");
    }

    private void initGooglePay() {
        LogTools.print("---------internationalInit");
        GooglePay.getIns(mContext).startSetup();
    }

    /**
     * Sends the payment details and the caller's identity to CloudStoragePayActivity; the result
     * arrives under GG_REQUEST.
     */
    private void toGooglePay(JsPayParams info, boolean isRenew) {
        if (GoogleCheckUtils.isGooglePhone(this)) {
            Intent intent = new Intent(mContext, CloudStoragePayActivity.class);
            intent.putExtra("isGoogle", true);
            intent.putExtra("info", info);
            intent.putExtra("uid", uid);
            intent.putExtra("authkey", authkey);
            intent.putExtra("userid", userid);
            intent.putExtra("isweb", true);
            LogTools.print("-----------toGooglePay:1");
            startActivityForResult(intent, GG_REQUEST);
        } else {
            ToastUtils.showInThread(this, getResources().getString(R.string.software_uninstaned));
        }
    }

    /**
     * A Google success sends the device message and then reloads the page. A Google result of 0,
     * the value of RESULT_CANCELED, shows a failure toast. Other combinations of request and
     * result are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TOPAY_REQUEST_CODE && resultCode == CloudStoragePayActivity.PAYSUEECSS) {
            reloadH5();
        } else if (requestCode == GG_REQUEST
                && resultCode == CloudStoragePayActivity.PAYSUEECSS) {
            lauchDevice();
            reloadH5();
        } else if (requestCode == GG_REQUEST
                && resultCode == 0) {
            ToastUtils.showToast(mContext, getResources().getString(R.string.cloud_pay_failure));
        }

    }
}
