/*
 * Shows a web page for buying cloud service for one camera, and links that page to native payment
 * screens and to device activation. onCreate reads the user, camera, password and key extras and
 * builds the page address, which also carries two 0/1 flags from app-installed checks. It then
 * sets up the WebView and its JsInterface. Page scripts call back through that interface to open
 * other web screens, start a payment screen for a result, or activate the camera with a native
 * message. A successful payment result activates the camera and/or reruns initData to reload the
 * page.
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

/**
 * @Desc ClassName:CloudWebActivity
 * 云端服务详情页
 **/

public class CloudWebActivity extends FragmentActivity {
    private Context mContext;
    private String links;//要加载的网页地址
    private WebView mWebView;
    private String uid, pwd;
    private String lan = "";//当前单品语种
    private ViewGroup mViewParent;
    private TextView tv_title;
    private ProgressDialog dismissCustomDialog;
    /**
     * Counts failed activation replies; it is never reset, so every activation started from this
     * screen shares one limit of three sends.
     */
    private int activateDeviceTime = 0;//激活设备次数
    /**
     * ALI and WX are 0 or 1 and are sent as the ALI and WX query parameters of the page address.
     */
    private int ALI = 0;
    private int WX = 0;
    /**
     * Read from the "web" extra and defaults to true; onDestroy broadcasts only when this and
     * isFromMsgCenter are both false.
     */
    private boolean isFromWeb = true;//是否从web界面进入，也就是开始的界面是否是在webview界面
    public boolean isFromMsgCenter = false;
    /**
     * 这次进入从消息中心
     */
    public static String FORM_MSG_CENTER = "THIS_TIME_IS_FORM_MSG_CENTER";
    private BuyCloudDialog mBuyCloudDialog;
    private String authkey;
    /**
     * Static, so it is overwritten by every initData call and shared by all instances; the same
     * value is handed to BeeCloudHelper.
     */
    public static String userid;
    /**
     * Request code for the renewal payment launched by toGooglePay; onActivityResult uses it to
     * decide whether to activate the camera as well as reload.
     */
    static final int GG_REQUEST = 4098;
    /**
     * Request code for the payment started from the raw pay JSON listener; a success with this
     * code only reloads the page.
     */
    private static int TOPAY_REQUEST_CODE = 4369;
    private String googleToken;
    private String[] skuList = {"7_qiniu_na0_1", "30_qiniu_as0_6", "7_qiniu_as0_6", "30_qiniu_as0_1", "7_qiniu_as0_1", "7_qiniu_as0","7_qiniu_na0", "30_qiniu_as0_12", "30_qiniu_na0_12","7_qiniu_as0_12","7_qiniu_na0_12"};

    /**
     * initView must run before initData, because initData calls initWeb, which uses mWebView and
     * tv_title.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogTools.print("--------------onCreate");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_cloud_web);
        BaseApplication.getInstance().addActivity(this);
        initView();
        initData();
        // initData finishes the activity when userid or authkey is missing, so this check skips
        // Google Pay setup and the back listener for a screen that is closing.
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
        // Shown on every initData call, reloads included, and the new dialog replaces the
        // reference; it is hidden when a page finishes loading or in onDestroy.
        dismissCustomDialog = DialogUtils.showCustomDialog(this, "");// 等待界面
        userid = getIntent().getStringExtra("userid");
        BeeCloudHelper.getInstances().setUSERID(userid);
        authkey = getIntent().getStringExtra("authkey");
        isFromMsgCenter = getIntent().getBooleanExtra(FORM_MSG_CENTER, false);
        // The result is set at once, so a caller that opened this screen from the message center
        // sees RESULT_OK however the screen later closes.
        if (isFromMsgCenter) {
            setResult(RESULT_OK);
        }
        isFromWeb = getIntent().getBooleanExtra("web", true);
        uid = getIntent().getStringExtra("uid");
        pwd = getIntent().getStringExtra("pwd");
        lan = LanguageUtil.getCurrent();

        if (PackUtils.checkPackage2(CloudWebActivity.this, PackUtils.ALI) || PackUtils.checkPackage2(CloudWebActivity.this, PackUtils.ALI2)) {
            ALI = 1;
        }
        if (PackUtils.isWeixinAvilible(this, false)) {
            WX = 1;
        }
        // Runs after the wait dialog is created; onDestroy's hideDialog dismisses that dialog.
        if (null == userid || null == authkey) {
            finish();
            return;
        }
        // When a push notice is stored for this camera, a purchase dialog is prepared with its
        // name and expiration time. onPageFinished shows it after each page load for as long as
        // the field is non-null. Picking an option only cancels it.
        if (Injection.provideTasksManager().getMqttPushTaskNotify(uid)) {
            MqttPushInfo mqttPushTask = Injection.provideTasksManager().getMqttPushTask(uid);
            mBuyCloudDialog = new BuyCloudDialog(this, LocalCameraData.getCameraName(uid), mqttPushTask.getExpirationTime());
            mBuyCloudDialog.setOnSelectListenner(new BuyCloudDialog.onSelectListennner() {
                @Override
                public void onFinsh(int type) {
                    if (null != mBuyCloudDialog) {
                        mBuyCloudDialog.cancelDialog();
                    }
                }
            });
        }
        // links is also the URL that check() requests and the reference host that isPaymentPage
        // compares against.
        links = "https://payment.cloudcam.example/html5?userid=" + userid + "&uid=" + uid + "&authkey=" + authkey + "&ALI=" + ALI + "&WX=" + WX;
        initWeb();
    }

    /**
     * Runs on the shared single background thread: a GET of links with the language header and
     * 8-second timeouts. It calls onSuccess("") for HTTP 200 and onFailed(0, "") for other codes.
     * If an exception is thrown, it is only printed and neither callback runs. Callbacks run on
     * the background thread, not the UI thread.
     */
    private void check(final RxCallBack<String> callBack) {
        ThreadUtils.getIns().runSingleThread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                BufferedReader reader = null;
                try {
                    URL url = new URL(links);
                    LogTools.info("CloudWebActivity", "check---run");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("accept-language", LanguageUtil.getCurrent());
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    InputStream in = connection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(in));
                    LogTools.info("CloudWebActivity", "check---run---reader=" + reader);
                    StringBuilder response = new StringBuilder();
                    String line;
                    // The body is read to the end and discarded; only the response code decides
                    // the outcome.
                    while ((line = reader.readLine()) != null) {

                    }
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        callBack.onSuccess("");
                    } else {
                        callBack.onFailed(0, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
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

    /***
     *  JS  交互
     *
     *   浏览器打开设备详情
     */
    private void initWeb() {

        WebSettings settings = mWebView.getSettings();
        // JavaScript must stay enabled for JsInterface to work; file access is off, and the cache
        // and database directories are private to the app.
        settings.setAllowFileAccess(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(this.getDir("WebViewcache", Context.MODE_PRIVATE).getPath());
        settings.setDatabasePath(this.getDir("WebViewbases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(this.getDir("WebViewgeolocation", Context.MODE_PRIVATE).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        final JsInterface ji = new JsInterface();

        // Scripts reach ji under the name "JsInterface"; its listeners are attached on the next
        // line, before the page is loaded.
        mWebView.addJavascriptInterface(ji, "JsInterface");

        setWebListenner(ji);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogTools.info("CloudWebActivity", "initWeb---WebViewClient---onPageStarted---url=" + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogTools.info("CloudWebActivity", "initWeb---WebViewClient---shouldOverrideUrlLoading---url=" + url);
                // Returning true in both branches means the WebView never navigates on its own.
                // https URLs on the same host as links are loaded here, and everything else goes
                // to an external app. For example, an http link on the same host fails the scheme
                // check and opens externally. If no app can handle it, the exception is printed
                // and nothing happens.
                if (isPaymentPage(url)) {
                    view.loadUrl(url);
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
                LogTools.info("CloudWebActivity", "initWeb---WebViewClient---onPageFinished---url=" + s);
                // Hides the wait dialog, then posts the purchase dialog, if one was prepared, to
                // the UI thread.
                hideDialog();
                if (null != mBuyCloudDialog) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBuyCloudDialog.show();
                        }
                    });
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                // Errors are only logged; the wait dialog stays up until some page finishes
                // loading.
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                LogTools.info("CloudWebActivity", "initWeb---WebViewClient---onReceivedError---errorCod2:" + webResourceError.getErrorCode()
                        + "---------description2:" + webResourceError.getDescription());
            }


        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            IX5WebChromeClient.CustomViewCallback callback;
            View myNormalView;
            View myVideoView;

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                LogTools.print("WebChromeClient.title:" + s);
                LogTools.info("CloudWebActivity", "initWeb---WebChromeClient---onReceivedTitle---title=" + s);
                // The header text follows the title of the current page.
                tv_title.setText(s);
            }

            @Override
            public boolean onJsConfirm(WebView arg0, String arg1, String arg2,
                                       JsResult arg3) {
                LogTools.info("CloudWebActivity", "initWeb---WebChromeClient---onJsConfirm");
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // The super method is not called and no view is attached, so full-screen content
                // requested by the page is not shown.
                LogTools.info("CloudWebActivity", "initWeb---WebChromeClient---onShowCustomView");
            }

            @Override
            public void onHideCustomView() {
                LogTools.info("CloudWebActivity", "initWeb---WebChromeClient---onHideCustomView");
            }

            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2,
                                     JsResult arg3) {
                LogTools.info("CloudWebActivity", "initWeb---WebChromeClient---onJsAlert");
                return super.onJsAlert(null, arg1, arg2, arg3);
            }
        });
        LogTools.info("CloudWebActivity", "initWeb---loadUrl");

        // The language header goes only with this first load; later loads through
        // shouldOverrideUrlLoading use view.loadUrl(url) without it.
        Map<String, String> map = new HashMap<>();
        map.put("accept-language", LanguageUtil.getCurrent());

        //noinspection deprecation
        mWebView.loadUrl(links, map);
        // Cookies are synced after the load has been started, not before.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();


    }

    private boolean isPaymentPage(String url) {
        if (url == null || links == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        String host = Uri.parse(links).getHost();
        return "https".equalsIgnoreCase(target.getScheme()) && host != null && host.equalsIgnoreCase(target.getHost());
    }

    /**
     * 设置JS回调监听
     *
     * @param ji
     */
    private void setWebListenner(JsInterface ji) {
        // Dispatches on the code the page sends. SEEMORE and CLOUDDETAIL both go to gotoWeb,
        // ORDERRECORD opens the order screen with the JSON "url", TOTRYOUT activates and reloads,
        // and TOPAYMENT starts a payment. Any other code is ignored.
        ji.setJsonBeanRxOnFinishListenner(new RxOnFinishListenner<JsonBean>() {
            @Override
            public void onFinish(JsonBean json) {
                //拦截
                LogTools.info("CloudWebActivity", "setWebListenner---RxOnFinishListenner---onFinish---code=" + json.getJson());

                if (json.getCode() == JsInterface.SEEMORE_CODE) {
                    gotoWeb(json.getJson());
                } else if (json.getCode() == JsInterface.CLOUDDETAIL_CODE) {
                    gotoWeb(json.getJson());
                } else if (json.getCode() == JsInterface.ORDERRECORD_CODE) {
                    startActivity(new Intent(CloudWebActivity.this, CloudReNewsActivity.class).putExtra("url", JSONUtils.getString(json.getJson(), "url")));
                } else if (json.getCode() == JsInterface.TOTRYOUT_CODE) {//免费试用
                    toTryOutAction(json);
                } else if (json.getCode() == JsInterface.TOPAYMENT_CODE) {//进入谷歌支付
                    toPaymentAction(json);
                }
            }
        });

        // Acts only on JSON text containing "transaction_fee" and an "id" key; the title defaults
        // to empty. The fee is parsed as a float and cut to an int, so "19.9" becomes 19. A fee of
        // 0 starts nothing. The payment result returns with TOPAY_REQUEST_CODE.
        ji.setListenner(new RxOnFinishListenner<String>() {
            @Override
            public void onFinish(String json) {
                LogTools.info("CloudWebActivity", "setWebListenner---RxOnFinishListenner---onFinish---payJson=" + json);
                if (null != json && json.contains("transaction_fee")) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String orderId = "";
                    if (jsonObject.has("id")) {
                        orderId = JSONUtils.getString(jsonObject, "id");
                    } else {
                        return;
                    }

                    String unitName = jsonObject.has("title") ? JSONUtils.getString(jsonObject, "title") : "";
                    JsPayParams jsPayParams = new JsPayParams();
                    jsPayParams.setIap("true");
                    jsPayParams.setOrderId(orderId);
                    String gold = JSONUtils.getString(jsonObject, "transaction_fee");
                    float price = Float.valueOf(gold);
                    if (price != 0) {
                        jsPayParams.setPrice((int) price);
                        jsPayParams.setTitle(unitName);
                        jsPayParams.setUid("");
                        Intent intent = new Intent(mContext, CloudStoragePayActivity.class);
                        intent.putExtra("info", jsPayParams);
                        LogTools.info("CloudWebActivity", "gotoWeb---startActivity---CloudStoragePayActivity");
                        startActivityForResult(intent, TOPAY_REQUEST_CODE);
                    }
                }
            }
        });
    }


    public void setListenner() {
        LogTools.print("---------setListenner");
        // The header back button always closes the screen, even when the page has history.
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first and finishes only when there is none. Returning
        // true consumes the key either way.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {//如果浏览过程中可以返回就返回否则退出
            if (mWebView.canGoBack() && mWebView != null) {
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Checks for null and isShowing, so it can be called repeatedly, from onPageFinished and
     * onDestroy.
     */
    private void hideDialog() {
        if (dismissCustomDialog != null && dismissCustomDialog.isShowing()) {
            dismissCustomDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        LogTools.print("--------------onDestroy");
        if (mWebView != null) {
            mWebView.destroy();
        }
        LogTools.info("CloudWebActivity", "onDestroy");
        hideDialog();
        // Tells CloudStorageActivity listeners through a broadcast, but only when the screen was
        // opened neither from a web page nor from the message center.
        if (!isFromWeb && !isFromMsgCenter) {
            sendBroadcast(new Intent().setAction(CloudStorageActivity.VIDEORECIVER_ACTION));
        }
        super.onDestroy();
    }

    /**
     * 激活云服务设备
     */
    private void sendMsg2Device() {
        // pwd is used both as the login password and as the new push user's password. The reply
        // comes back through the BridgeService.UpdatePushUser listener set in lauchDevice.
        String cmd = "set_update_push_user.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd;
        NativeCaller.TransferMessage(uid, cmd, 1);
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * JS  去支付
     */
    private void toPaymentAction(JsonBean json) {
        // The checks are plain substring tests on the raw JSON text before Gson parses it. If
        // "orderId" or "price" is absent, the call is treated as a request to activate the camera.
        if (json.getJson().contains("orderId") && json.getJson().contains("price")) {
            JsPayParams info = new Gson().fromJson(json.getJson(), JsPayParams.class);
            // Missing order id, product id or title shows the server connection failure toast and
            // stops.
            if (info == null || info.getOrderId() == null || info.getProductId() == null || info.getTitle() == null) {
                ToastUtils.showInThread(mContext, getResources().getString(R.string.connect_server_failed));
                return;
            }
            // The payment type is set to "renew" before the payment screen is opened; when
            // PackUtils.isGoogle is false only a toast is shown.
            if (PackUtils.isGoogle(mContext) && info.getProductId() != null) {
                info.setType("renew");
                toGooglePay(info, true);
            } else {
                ToastUtils.showInThread(this, "GooglePlay " + getResources().getString(R.string.software_uninstaned));
            }

        } else {
            lauchDevice();
        }
    }

    /**
     * JS 免费试用成功
     */
    private void toTryOutAction(JsonBean json) {
        // Activation starts before the reload; its reply is handled by the BridgeService listener,
        // not by the page.
        lauchDevice();
        reloadH5();

    }

    private void gotoWeb(String s) {
        // Only a "url" value starting with "http" is opened, which covers https too; otherwise
        // nothing happens.
        if (s.contains("url") && JSONUtils.getString(s, "url") != null && JSONUtils.getString(s, "url").startsWith("http")) {

            LogTools.info("CloudWebActivity", "gotoWeb---startActivity---CommentWebActivity---s=" + s);
            startActivity(new Intent(this, CommentWebActivity.class).putExtra("url", JSONUtils.getString(s, "url")));
        }
    }


    /**
     * 激活云服务
     */
    private void lauchDevice() {
        // The listener is registered before the first send so the reply is handled. Each failure
        // resends while the counter stays below 3: failures one and two resend, and the third
        // stops, giving at most three sends.
        BridgeService.setmUpdatePushUser(new BridgeService.UpdatePushUser() {
            @Override
            public void onFinish() {
                LogTools.print("激活成功");
            }

            @Override
            public void onFailed() {
                LogTools.print("激活失败，重新激活");
                activateDeviceTime++;
                if (activateDeviceTime < 3)
                    sendMsg2Device();
            }
        });
        sendMsg2Device();

    }


    /**
     * 重新加载H5
     */
    private void reloadH5() {
        // Reruns initData, which rereads the intent extras, recreates the wait dialog and any
        // purchase dialog, rebuilds links and calls initWeb, registering the interface and clients
        // again before loading.
        LogTools.print("-----刷新网页----");
        initData();
        LogTools.print("----刷新网页-----");

    }


    /**
     * GooglePay 初始化
     */
    private void initGooglePay() {
        LogTools.print("---------internationalInit");
        // Called once from onCreate, and only when initData did not finish the activity.
        GooglePay.getIns(mContext).startSetup();
    }

    /**
     * goto GooglePay
     *
     * @param info
     */

    private void toGooglePay(JsPayParams info, boolean isWeb) {
        // Passes the order info, camera, key and user extras to the payment screen; its result
        // returns with GG_REQUEST. On a device that fails the Google check, only a toast is shown.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogTools.info("CloudWebActivity", "onActivityResult---requestCode=" + requestCode);
        LogTools.info("CloudWebActivity", "onActivityResult---resultCode=" + resultCode);
        LogTools.info("CloudWebActivity", "onActivityResult---data=" + data);
        // A success with TOPAY_REQUEST_CODE only reloads the page. A success with GG_REQUEST
        // activates the camera and then reloads. GG_REQUEST with result 0 shows the payment
        // failure toast, and any other combination is ignored.
        if (requestCode == TOPAY_REQUEST_CODE && resultCode == CloudStoragePayActivity.PAYSUEECSS) {
            LogTools.info("CloudWebActivity", "onActivityResult---TOPAY_REQUEST_CODE");
            reloadH5();
        } else if (requestCode == GG_REQUEST && resultCode == CloudStoragePayActivity.PAYSUEECSS) {//支付成功
            lauchDevice();
            reloadH5();
        } else if (requestCode == GG_REQUEST && resultCode == 0) {
            ToastUtils.showToast(mContext, getResources().getString(R.string.cloud_pay_failure));
        }
    }


}
