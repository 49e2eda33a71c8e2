/*
 * Connects a BridgeWebView page to the native screen. initWeb installs the page clients and
 * registers named handlers that JavaScript can call. Some handlers answer at once with a value
 * fixed at registration. The rest go through callHandler to the view, to mH5Utils or to a local
 * helper. Replies travel back through the CallBackFunction passed with each call: some are sent at
 * once, some later (scan results, product queries), and some calls get none. Native code can also
 * push events to the page through callWindowLoading and ticketSelect. initWeb must run before any
 * page call that reads info.
 */
package vstc.vscam.activity.h5.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.dralenex.cloudstorage.common.CommonCallback;
import cn.dralenex.cloudstorage.common.utils.Logger;
import cn.dralenex.cloudstorage.entity.Coupon;
import cn.dralenex.cloudstorage.entity.ProductInfo;

import com.alibaba.fastjson.JSON;
import com.common.content.ContentCommon;
import com.common.data.LoginData;
import com.common.http.HttpUtils;
import com.common.util.LanguageUtil;
import com.common.util.LogUtils;
import com.common.util.SPUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.pay.library.utils.PayLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.vscam.activity.h5.H5Info;
import vstc.vscam.activity.h5.H5Utils;
import vstc.vscam.activity.h5.contract.H5Contract;
import vstc.vscam.client.R;
import vstc.vscam.utils.PackUtils;

public class H5Presenter implements H5Contract.Presenter {

    private H5Contract.View mView;
    /**
     * The view's own context. The product query uses the separate activity field instead.
     */
    private Context mContent;
    /**
     * Reply channel of the latest scanPage call. A newer scanPage replaces it, and it is not
     * cleared after a result is delivered.
     */
    private CallBackFunction mScanPageFunction;
    H5Utils mH5Utils;
    /**
     * One-shot flag set by setClearHistory and reset once the next page finishes loading.
     */
    private boolean isClearHistory;
    private Activity activity;
    private String Cover;
    /**
     * Assigned in initWeb and read later by the product query and the push-user handler.
     */
    private H5Info info;

    public H5Presenter(H5Contract.View view, Activity context) {
        mView = view;
        mContent = view.getContext();
        mH5Utils = new H5Utils();
        this.activity = context;
        // The Handler binds to the looper of the thread that builds the presenter, which is where
        // product query results are posted.
        handler = new Handler();
    }

    public void initWeb(final BridgeWebView webView, final H5Info info) {
        // Stored before any handler is registered, because the handlers read it when the page
        // calls them.
        this.info = info;
        setWebViewClient(webView);
        // Each value handler captures its string here, once. Changes made after initWeb are never
        // seen by the page.
        registerDefNativeCallHandler(webView, "getUserid", HttpUtils.getUserid());
        // A missing token is replaced before getAuthkey is registered, so the page receives the
        // stored login key instead of an empty string.
        if (HttpUtils.getToken().equals("")) {
            SPUtils.put("token", LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
        }
        registerDefNativeCallHandler(webView, "getAuthkey", HttpUtils.getToken());
        registerDefNativeCallHandler(webView, "getLanguage", LanguageUtil.getCurrentForService());
        registerDefNativeCallHandler(webView, "getOEMID", "VSTC");
        registerDefNativeCallHandler(webView, "getFlowPageColor", "");
        registerDefNativeCallHandler(webView, "getCountryRegionCode", "156");
        registerDefNativeCallHandler(webView, "getClientVersion", "5.9.4");
        registerDefNativeCallHandler(webView, "getAppName", "eye4_google");
        // Casts the view's context, so that context must be an Activity.
        PackUtils.getOtherApp((Activity) mContent);
        registerDefNativeCallHandler(webView, "wechat", "0");
        registerDefNativeCallHandler(webView, "alibaba", "0");
        registerDefNativeCallHandler(webView, "google", "1");
        registerDefNativeCallHandler(webView, "getIccid", info.ccid);
        registerDefNativeCallHandler(webView, "signalStrength", info.signa);
        registerDefNativeCallHandler(webView, "getOperator", info.operator);
        // Nothing is registered from here on if mView is null.
        registerNativeCallHandler(webView, "configNavigationBarOrder");
        registerNativeCallHandler(webView, "configNavigationBarOrderCno");
        registerNativeCallHandler(webView, "configNavigationBarColor");
        registerNativeCallHandler(webView, "configNavigationBarHidden");
        registerNativeCallHandler(webView, "configNavigationBarRightButtons");
        registerNativeCallHandler(webView, "configStatusBarHidden");
        registerNativeCallHandler(webView, "configStatusBarStyle");
        registerNativeCallHandler(webView, "scanPage");
        registerNativeCallHandler(webView, "displayDiscountCoupon");
        registerNativeCallHandler(webView, "newPage");
        registerNativeCallHandler(webView, "payPage");
        registerNativeCallHandler(webView, "pay");
        registerNativeCallHandler(webView, "paySuccessPage");
        registerNativeCallHandler(webView, "queryProductInfo");
        registerNativeCallHandler(webView, "getDeviceCover");
        registerNativeCallHandler(webView, "showMessage");
        registerNativeCallHandler(webView, "set_update_push_user.cgi");
        registerNativeCallHandler(webView, "supportCloud");
        registerNativeCallHandler(webView, "supportCry");
        registerNativeCallHandler(webView, "supportLeave");
        registerNativeCallHandler(webView, "getDeviceCover");
        // Set after the handlers, so title, alert and progress events reach a presenter that is
        // fully wired.
        setWebChromeClient(webView);
    }

    public void setWebViewClient(final BridgeWebView webView) {
        webView.setWebViewClient(new BridgeWebViewClient(webView) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            protected void onCustomPageFinishd(WebView view, String url) {
                super.onCustomPageFinishd(view, url);
                Logger.d("页面加载完成 onCustomPageFinishd url == %s", url);
                // Cleared only after the new page finishes loading, so back navigation cannot
                // return to pages shown before it.
                if (isClearHistory) {
                    view.clearHistory();
                    isClearHistory = false;
                }
                // Notifies the page after every finished load, not just the first.
                callWindowLoading(webView);
            }
        });

    }

    public void setWebChromeClient(BridgeWebView webView) {

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                Logger.d("接受到标题 title== = %s", title);
                mView.setTitle(title);

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Logger.d("onJsAlert url" + url + " message *" + message + "result*" + result.toString());

                // The dialog cannot be dismissed without its button, so every alert ends in
                // result.confirm(). Returning true keeps the WebView from showing its own alert.
                new AlertDialog.Builder(mContent)
                        .setMessage(message)
                        .setPositiveButton(mContent.getResources().getString(R.string.cstorage_btn_confirm),
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

                Logger.d("onJsConfirm url" + url + " message *" + message + "result*" + result.toString());
                // Confirm dialogs keep the WebView's default handling and are only logged.
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // Progress can report 100 more than once, so closeDialog may be called repeatedly.
                if (progress >= 100) {
                    mView.closeDialog();
                }
            }
        });
    }

    public void setClearHistory() {
        isClearHistory = true;
    }

    public void callWindowLoading(BridgeWebView webView) {
        // Sends null data; the page's reply is only logged.
        webView.callHandler("WindowLoading", null, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Logger.d("调用js方法：method = %s data = %s", "WindowLoading", data);
            }
        });
    }

    public void ticketSelect(BridgeWebView webView, Coupon coupon) {
        // A null coupon sends nothing to the page.
        if (coupon == null) {
            return;
        }
        webView.callHandler("ticketSelect", JSON.toJSONString(coupon), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Logger.d("调用js方法：method = %s data = %s", "ticketSelect", data);
            }
        });
    }

    private void registerDefNativeCallHandler(BridgeWebView webView, final String method, final String value) {
        webView.registerHandler(method, new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("来自js调用本地方法：method = %s data = %s", method, data);
                // Replies only when the page supplied a callback. The value is the string captured
                // when initWeb ran.
                if (function != null)
                    function.onCallBack(value);
            }
        });
    }

    private void registerNativeCallHandler(BridgeWebView webView, final String method) {
        if (mView == null)
            return;

        webView.registerHandler(method, new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Delegates to callHandler so that every routed method shares one dispatch chain.
                callHandler(method, data, function);
            }
        });
    }

    /**
     * Dispatches on the exact method name; unknown names do nothing. Only four branches reply
     * "success" themselves: navigation bar color, newPage, payPage and showMessage. Others hand
     * the callback on, keep it for later, or send no reply.
     */
    private void callHandler(String method, String data, CallBackFunction function) {

        Logger.d("来自js调用本地方法：method = %s data = %s", method, data);

        if (TextUtils.equals("configNavigationBarColor", method)) {
            mView.configNavigationBarColor(data);
            function.onCallBack("success");
        } else if (TextUtils.equals("configNavigationBarHidden", method)) {
            // Null or any value other than "0" hides the bar, for example "1" becomes true and "0"
            // becomes false.
            mView.configNavigationBarHidden(!TextUtils.equals("0", data));
        } else if (TextUtils.equals("configNavigationBarOrder", method)) {
            mView.configNavigationBarOrder(data);
        } else if (TextUtils.equals("configStatusBarHidden", method)) {
            mView.configStatusBarHidden(!TextUtils.equals("0", data));
        } else if (TextUtils.equals("configNavigationBarOrderCno", method)) {
            mView.configNavigationBarOrderCno(data);
        } else if (TextUtils.equals("configNavigationBarRightButtons", method)) {
            mView.configNavigationBarRightButtoninfo(data);
        } else if (TextUtils.equals("configStatusBarStyle", method)) {
            // Inverted compared with the hidden flags: "0" passes true, and anything else passes
            // false.
            mView.configStatusBarStyle(TextUtils.equals("0", data));
        } else if (TextUtils.equals("scanPage", method)) {
            processScanPage(data, function);
        } else if (TextUtils.equals("displayDiscountCoupon", method)) {
            processDisplayDiscountCoupon(data);
        } else if (TextUtils.equals("newPage", method)) {
            mView.newPage(data);
            function.onCallBack("success");
        } else if (TextUtils.equals("payPage", method)) {
            // The callback is also passed to processPayPageCall before "success" is sent, so the
            // page may get more than one reply.
            mView.payPage(mH5Utils.processPayPageCall(data, function));
            function.onCallBack("success");
        } else if (TextUtils.equals("pay", method)) {
            mH5Utils.googleBuy(data, mView, function);
        } else if (TextUtils.equals("paySuccessPage", method)) {
            processPaySuccessPage(data);
            PayLog.print("支付成功");
        } else if (TextUtils.equals("queryProductInfo", method)) {
            processQueryProductInfo(data, function);
        } else if (TextUtils.equals("getDeviceCover", method)) {
            getDeviceCover(data, function);
        } else if (TextUtils.equals("showMessage", method)) {
            mView.showMessage(data);
            function.onCallBack("success");
        } else if (TextUtils.equals("set_update_push_user.cgi", method)) {
            PayLog.print("set_update_push_user");
            mH5Utils.cgi(info, function);
        } else if (TextUtils.equals("supportCloud", method)) {
            mH5Utils.isCloud(mContent, data, function);
        } else if (TextUtils.equals("supportCry", method)) {
            mH5Utils.isTry(mContent, data, function);
        } else if (TextUtils.equals("supportLeave", method)) {
            mH5Utils.isAiDepart(mContent, data, function);
        }

    }

    private void getDeviceCover(String data, CallBackFunction function) {
        if (function != null) {
            // When the path contains a ".." segment, the call returns without any reply to the
            // page.
            if (hasParentSegment(data)) {
                return;
            }
            String imgUrl = ContentCommon.BASE_SDCARD_IMAGESIPM + data;
            if (imgUrl == null) imgUrl = "";
            LogUtils.i("-------------" + data);
            // On API 30 and above, the image is read from app-private storage. The data is
            // appended with no separator, so data "/a.jpg" gives <filesDir>/eye4/epitome/a.jpg.
            if (Build.VERSION.SDK_INT > 29) {
                imgUrl = mContent.getFilesDir() + File.separator + "eye4/epitome";
                imgUrl = imgUrl + data;
            }

            if (imgUrl != null) {
                File file = new File(imgUrl);
                // A missing file produces no reply at all. An existing one is decoded and returned
                // as the string from convertIconToString.
                if (file.exists())
                    function.onCallBack(H5Utils.convertIconToString(BitmapFactory.decodeFile(imgUrl)));
            }
            Logger.d("来自js调用本地方法：registerDefNativeCallHandlerCover  Cover", Cover);
        }
    }

    /**
     * Splits on both "/" and "\\" and matches whole segments only. So "a/../b" returns true while
     * "a..b" returns false; null returns false.
     */
    private static boolean hasParentSegment(String path) {
        if (path == null) {
            return false;
        }
        for (String part : path.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

    public void scanCouponResult(String result) {
        // Does nothing until the page has called scanPage.
        if (mScanPageFunction != null) {
            Logger.d("回调扫描结果 = %s", result);
            mScanPageFunction.onCallBack(result);
        }
    }

    private void processScanPage(String data, CallBackFunction function) {
        // Saved before the scanner opens, so scanCouponResult can answer this call later.
        mScanPageFunction = function;
        mView.scanPage();
    }

    private void processDisplayDiscountCoupon(String data) {

        String productId = null;
        try {
            JSONObject json = new JSONObject(data);
            // Missing key gives "", while unparseable data leaves productId null. For example
            // {"productId":"p1"} yields "p1".
            productId = json.optString("productId");
        } catch (Exception e) {
            Logger.e(e, "Json解析出错");
        }
        mView.displayDiscountCoupon(productId);
    }

    /**
     * Created in the constructor; used only to post product query replies.
     */
    Handler handler;

    private void processQueryProductInfo(String data, final CallBackFunction function) {

        cn.dralenex.cloudstorage.common.utils.LogUtils.i("queryProductInfo------------::" + data);

        List<String> ids = new ArrayList<String>();
        try {
            JSONArray jsonArray2;
            // A non-empty info.comp means the page sends a bare array; otherwise the ids sit under
            // "array".
            if (!TextUtils.isEmpty(info.comp)) {
                jsonArray2 = new JSONArray(data);
            } else {
                JSONObject jsonObject1 = new JSONObject(data);
                jsonArray2 = jsonObject1.optJSONArray("array");
            }
            int len = jsonArray2.length();
            for (int i = 0; i < len; i++) {
                ids.add(jsonArray2.optString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                JSONArray jsonArray = new JSONArray(data);
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    ids.add(jsonArray.optString(i));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }


        Logger.e("ids = " + ids);
        CommonCallback<List<ProductInfo>> callback = new CommonCallback<List<ProductInfo>>() {
            @Override
            public void call(List<ProductInfo> productInfos) {
                String mCacheProductInfoJson = null;
                // A null or empty product list is sent to the page as null, not "[]".
                if (productInfos != null && !productInfos.isEmpty()) {
                    mCacheProductInfoJson = JSON.toJSONString(productInfos);
                }
                cn.dralenex.cloudstorage.common.utils.LogUtils.i("查询到的产品信息-" + mCacheProductInfoJson);
                Logger.d("查询到的产品信息toJson：" + mCacheProductInfoJson);
                PayLog.print(mCacheProductInfoJson);
                if (function != null) {
                    PayLog.print("function != null");
                    PayLog.print("function != mCacheProductInfoJson==" + mCacheProductInfoJson);
                    final String finalMCacheProductInfoJson = mCacheProductInfoJson;
                    // deliver the result to the web page on the main thread
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            function.onCallBack(finalMCacheProductInfoJson);
                        }
                    });
                }
            }
        };
        // Uses the Activity passed to the constructor, not the view's context.
        mH5Utils.queryProductInfoToGoogle(activity, ids, callback);
    }


    private void processPaySuccessPage(String data) {

        String title = null;
        String money = null;
        String orderid = null;
        String type = null;

        try {
            // Same rules as the coupon parse: unparseable data leaves all four values null, and
            // missing keys give "". The order id is read from the key "orderId".
            JSONObject json = new JSONObject(data);
            title = json.optString("title");
            money = json.optString("money");
            orderid = json.optString("orderId");
            type = json.optString("type");
        } catch (JSONException e) {
            Logger.e(e, "Json解析出错");
        }

        // Called even when parsing fails. The page gets no reply for this call.
        mView.paySuccessPage(title, money, orderid, type);
    }
}
