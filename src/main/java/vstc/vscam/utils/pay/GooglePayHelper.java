/*
 * Wraps an IabHelper for in-app billing. getIns builds one shared instance tied to the application
 * context. startGooglePayService creates the helper and, 200 ms after setup finishes, consumeAsync
 * queries the inventory and consumes leftover purchases. launchPurchaseFlow gives the helper a
 * listener from getPurchaseListenner, and the activity's result must be passed through
 * handleActivityResult. A successful purchase stores its token in googleToken, reports it and
 * consumes the item. getJson builds a report body, upToService posts it and deletes the matching
 * stored DbGoogleUpToService record on 200, and FixMissingDeal posts every stored record again.
 */
package vstc.vscam.utils.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import vstc.vscam.bean.db.DbGoogleConsume;
import vstc.vscam.bean.db.DbGoogleUpToService;
import vstc.vscam.bean.results.JsPayParams;
import vstc.vscam.rx.RxCallBack;
import vstc.vscam.utils.LogTools;
import vstc.vscam.utils.PackUtils;
import vstc.vscam.utils.ThreadUtils;
import vstc.vscam.widgets.recordsliderview.utils.MyDBUtils;

import vstc2.net.okhttp.ApiCallBack;
import vstc2.net.okhttp.VscamApi;
import vstc2.net.okhttp.request_bean.GooglePayRequest;

public class GooglePayHelper {

    private String TAG = "MyLog1";
    /**
     * Shared instance, assigned only inside getIns.
     */
    public static GooglePayHelper ins;

    String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgWIRTrLYcDKd7YTLSfLDZcmR34UswN79BWdk1CCzT1uC5l9SjZphWWIpbD30uvLnXf9eTKiqAhK3NIEOc593307DsWn7X3PKbO2cHKiE6iW0EJabnb1TAvjxN8UZ5WWHc0JeGU5o7CVszD1UdbhrSiSyKFCvyXPlg65w0H + jLhDHLRSHTmk9vcBV1ouK839LW9WkMSpiYH1ZPJiE1mt7Wa / X0e5rouHQBaTn3aEVuPgn6xfpvYK + v0DEnKPdSU8eVwYZxVU7BHfWSOlT95Bu3tCRCrfb7kQK4srR0NYF79ISZ5oycIkfxo9Fbf2KOJ + 4GDUjh4ggEng1kQx2G0y7ywIDAQAB";

    static String purchaseId = "";
    boolean iap_is_ok = false;

    /**
     * Double-checked creation: the second null test under the class lock stops two racing threads
     * from each building an instance. Only the first caller's context is kept, as its application
     * context, so no activity is held by the static field.
     */
    public static GooglePayHelper getIns(Context mContext) {
        if (ins == null) {
            synchronized (GooglePayHelper.class) {
                if (ins == null) {
                    context = mContext.getApplicationContext();
                    ins = new GooglePayHelper();
                }
            }
        }
        return ins;
    }

    private String googleToken;
    private static Context context;
    private IabHelper mHelper;
    static final int RC_REQUEST = 1001;

    /**
     * Product ids that are always looked up for leftover purchases in consumeAsync, after any ids
     * read from the DbGoogleConsume table.
     */
    private String[] skuList = {"7_qiniu_na0_1", "30_qiniu_as0_6", "7_qiniu_as0_6", "30_qiniu_as0_1", "7_qiniu_as0_1",
            "7_qiniu_as0", "7_qiniu_na0", "30_qiniu_as0_12", "30_qiniu_na0_12", "7_qiniu_as0_12", "7_qiniu_na0_12"};
    private List<String> finalskuList = null;

    /**
     * Value returned by startGooglePayService; it is written only from the setup callback and the
     * delayed task it posts.
     */
    private boolean isSuccess = false;

    /**
     * 启用Google内购服务
     */
    public boolean startGooglePayService() {
        // The helper is built only when PackUtils.isGoogle reports true; otherwise mHelper keeps
        // its earlier value and the call just returns isSuccess.
        if (PackUtils.isGoogle(context)) {
            LogTools.print("Creating IAB helper.");
            mHelper = new IabHelper(context, base64EncodedPublicKey);
            mHelper.enableDebugLogging(false);
            LogTools.print("Starting setup.");

            if (!mHelper.mSetupDone) {
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    @Override
                    public void onIabSetupFinished(IabResult result) {
                        LogTools.d(TAG, "Setup finished.");

                        if (!result.isSuccess()) {
                            isSuccess = false;
                        }
                        // Have we been disposed of in the meantime? If so, quit.
                        if (mHelper == null) return;
                        LogTools.print("Setup successful. Querying inventory.");
                        // The inventory query is posted to the main thread 200 ms later rather
                        // than run inside the setup callback.
                        ThreadUtils.getIns().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                isSuccess = consumeAsync();
                            }
                        }, 200);
                    }
                });
            }
        }

        return isSuccess;
    }

    /**
     * Clears the helper's async-in-progress flag so another async operation may start; does
     * nothing before the helper exists.
     */
    public void safeCheck() {
        if (mHelper == null) return;

        mHelper.flagEndAsync();
    }

    /**
     * 发起支付
     * activity ： 上下文
     * sku : 项目Id
     * rcequeat : 支付的RequestCode
     * payload : 自定义订单信息
     */
    public void launchPurchaseFlow(Activity activity, final String sku, int rcequeat,
                                   RxCallBack<String> back, String payload) {
        // Returns without calling back when no helper has been created, so back then never hears
        // anything.
        if (mHelper == null) return;
        mHelper.launchPurchaseFlow(activity, sku, rcequeat, getPurchaseListenner(back), payload);
    }

    /**
     * Rebuilds finalskuList on each call, then starts the inventory query; its result arrives
     * later in the listener, so the returned true only means the query was started.
     */
    public boolean consumeAsync() {
        //添加可消耗的项目Id
        finalskuList = new ArrayList<>();
        LogTools.print("iabHelper初始化成功,开始本应用商品查询");
        mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                if (result.isFailure()) {
                    LogTools.print("查询库存失败: " + result);
                } else {
                    // Ids saved in DbGoogleConsume go first; ids that also appear in skuList are
                    // kept twice and looked up twice.
                    List<DbGoogleConsume> dblist = MyDBUtils.getDbUtils(context).findAll(DbGoogleConsume.class);
                    if (dblist != null && dblist.size() > 0) {
                        LogTools.print("dblist<DbGoogleConsume>.size()== " + dblist.size());
                        for (int i = 0; i < dblist.size(); i++) {
                            finalskuList.add(dblist.get(i).getProductId());
                        }
                    }
                    //如果有需要消耗的商品项目Id 则添加进入
                    for (int i = 0; i < skuList.length; i++) {
                        finalskuList.add(skuList[i]);
                    }
                    for (int i = 0; i < finalskuList.size(); i++) {
                        Purchase mPurchase = inventory.getPurchase(finalskuList.get(i));
                        // verifyDeveloperPayload returns true for every purchase, so each owned
                        // product in the list is consumed; the empty callback leaves the outcome
                        // to the log line in consumeAsyncPurchase.
                        if (mPurchase != null && verifyDeveloperPayload(mPurchase)) {
                            consumeAsyncPurchase(mPurchase, new RxCallBack<String>() {
                                @Override
                                public void onSuccess(String token) {

                                }

                                @Override
                                public void onFailed(int code, String msg) {

                                }
                            });
                        } else {
                            LogTools.print("商品:" + finalskuList.get(i) + "可以正常购买");
                        }
                    }
                }
            }
        });
        return true;
    }

    /**
     * Passes the activity result to the helper, which decides whether the request code belongs to
     * a purchase it launched; exceptions from it are printed and not rethrown.
     */
    public void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (mHelper == null) return;
        try {
            // Pass on the activity result to the helper for handling
            if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
                LogTools.print("onActivityResult handled by IABUtil.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 异步消耗商品 ： 在支付成功之后消耗商品
     * mPurchase : 需要消耗的商品
     */
    public void consumeAsyncPurchase(final Purchase mPurchase, final RxCallBack<String> callBack) {
        // On success the callback receives googleToken, the token saved by the last successful
        // purchase, not a value taken from purchase; with a null callBack the result is only
        // logged.
        mHelper.consumeAsync(mPurchase, new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                LogTools.print("消耗商品:" + mPurchase.getSku() + "-结果：" + result.isSuccess());
                if (callBack != null) {
                    if (result.isSuccess()) {
                        callBack.onSuccess(googleToken);
                    } else callBack.onFailed(0, result.getMessage());
                }
            }
        });

    }


    /**
     * 获得支付状态监听
     */
    public IabHelper.OnIabPurchaseFinishedListener getPurchaseListenner(final RxCallBack<String> callBack) {
        // A success with a non-null token saves and reports the token first, then consumes the
        // purchase with no callback; a success without a token reports nothing. A failure passes
        // the response code and message to callBack.
        IabHelper.OnIabPurchaseFinishedListener mListenner = new IabHelper.OnIabPurchaseFinishedListener() {

            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                LogTools.print("onIabPurchaseFinished");
                if (result.isSuccess() == true) {
                    LogTools.print("result.isSuccess()");
                    if (info != null && info.getToken() != null) {
                        googleToken = info.getToken();
                        callBack.onSuccess(googleToken);
                        consumeAsyncPurchase(info, null);
                    }

                } else {
                    LogTools.print("result.isFailed");
                    if (result != null) {
                        LogTools.print("result=" + result.getResponse() + "--" + result.getMessage());
                        callBack.onFailed(result.getResponse(), result.getMessage());
                    }
                    if (info != null)
                        LogTools.print("info=" + info.toString());
                }

            }
        };
        return mListenner;
    }

    /**
     * Counts code-20000 retries across all upToService calls on this instance.
     */
    private int uploadTime = 0;

    /**
     * Posts the JSON body to the payment endpoint. On 200 it reports success and deletes the
     * stored record for this orderId if there is one. On 20000 it posts again while the counter is
     * below three, so from a counter of 0 one request is sent at most four times (counter 0, 1, 2
     * retry; 3 fails). Any other code goes to callBack when one is given, and transport failures
     * are only logged.
     */
    public void upToService(final String orderId, final String jsPayParams, final RxCallBack<String> callBack) {
        LogTools.print("orderId:" + orderId);
        String Url = "https://payment.shopvendor.example/channel/google";
        VscamApi.L().runPost(Url, jsPayParams, new ApiCallBack() {
            @Override
            public void onResponse(int code, String backJson) {
                if (code == 200) {
                    if (callBack != null) {
                        callBack.onSuccess("");
                    }
                    DbGoogleUpToService dbService = MyDBUtils.getDbUtils(context)
                            .findSingleBean(DbGoogleUpToService.class, "orderId", orderId);
                    if (dbService != null) {
                        //清楚后台服务器的订单存根
                        MyDBUtils.getDbUtils(context).delete(dbService);
                    }
                } else if (code == 20000 && uploadTime < 3) {
                    //需要进行重试
                    uploadTime++;
                    if (uploadTime == 0) {
                        callBack.onFailed(code, backJson);
                    }
                    upToService(orderId, jsPayParams, callBack);
                } else if (callBack != null) {
                    callBack.onFailed(code, backJson);
                }
            }

            @Override
            public void onFailure(String backJson) {
                LogTools.print("---upToService-onError--" + backJson);
            }
        });
    }


    /**
     * 检查并修复漏单
     */
    public void FixMissingDeal() {
        // Reads all stored DbGoogleUpToService records through ThreadUtils.runSingleThread and
        // posts each again with no callback; since upToService deletes a record after a 200
        // answer, records stay in the table until the server accepts them.
        ThreadUtils.getIns().runSingleThread(new Runnable() {
            @Override
            public void run() {
                //检查存根订单信息
                List<DbGoogleUpToService> missingPurchaseList = MyDBUtils.getDbUtils(context).findAll(DbGoogleUpToService.class);
                //如果有未完成订单 则需要进行重试
                if (missingPurchaseList != null && missingPurchaseList.size() > 0) {

                    for (int i = 0; i < missingPurchaseList.size(); i++) {
                        upToService(missingPurchaseList.get(i).getOrderId(), missingPurchaseList.get(i).getParams(), null);
                    }

                } else {
                    LogTools.print("missing　List is not");
                }
            }
        });
    }


    public IabHelper getIabHelper() {
        return mHelper;
    }

    public boolean mAsyncInProgress() {
        return mHelper.mAsyncInProgress;
    }

    boolean verifyDeveloperPayload(Purchase p) {
        // payload 未做校验
        p.getDeveloperPayload();
        return true;
    }

    /**
     * Only clears the async-in-progress flag; unlike destroy, the helper stays in place for later
     * calls.
     */
    public void stopGooglePayService() {
        if (mHelper != null) mHelper.flagEndAsync();
    }

    /**
     * Nulling mHelper makes launchPurchaseFlow, handleActivityResult, safeCheck and the pending
     * setup callback return early.
     */
    public void destroy() {
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    /**
     * Returns null for a null or empty token. purchaseTime is the current clock in milliseconds as
     * text, not the time of the purchase, and splitUrl is sent as the authkey.
     */
    public String getJson(JsPayParams jsPayParams, String token, String splitUrl,
                          String uid, String userid) {
        if (token == null || token.equals("")) return null;
        Gson gson = new Gson();
        GooglePayRequest object = new GooglePayRequest();
        object.setProductId(jsPayParams.getProductId());
        object.setAuthkey(splitUrl);
        object.setOrderID(jsPayParams.getOrderId());
        object.setPackageName("vstc.vscam.client");
        object.setPurchaseTime(System.currentTimeMillis() + "");
        object.setPurchaseToken(token);
        object.setType(jsPayParams.getType());
        object.setUid(uid);
        object.setUserid(userid);
        String googleJson = gson.toJson(object);
        return googleJson;
    }


}
