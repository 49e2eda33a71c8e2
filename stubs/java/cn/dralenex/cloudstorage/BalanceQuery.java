/*
 * Posts userid and authkey as JSON through VscamApi to a fixed URL and reads point_balance and
 * coupons_count from a 200 reply. The outcome is posted to the main looper. Cancelling only drops
 * that callback; the request still runs.
 */
package cn.dralenex.cloudstorage;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import cn.dralenex.cloudstorage.common.Canceler;
import cn.dralenex.cloudstorage.common.CommonCallback;
import cn.dralenex.cloudstorage.entity.BalanceInfo;
import vstc2.net.okhttp.ApiCallBack;
import vstc2.net.okhttp.VscamApi;

/**
 * Stand-in for the maker's cloud-storage SDK's balance query (not served by any registry): asks
 * the cloud API (through the app's client, so its base-URL setting holds) for the user's point
 * balance and coupons, and answers on the main thread.
 */
public class BalanceQuery {
    static final String URL = "https://api.camcloud.example/cloud/balance";

    public static void query(String userid, String authkey, final CommonCallback.CancelerCallback<BalanceInfo> callback) {
        final boolean[] cancelled = {false};
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart(new Canceler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        });
        String params;
        try {
            params = new JSONObject().put("userid", userid).put("authkey", authkey).toString();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        VscamApi.L().runPost(URL, params, new ApiCallBack() {
            @Override
            public void onFailure(final String msg) {
                answer(null, new Exception(msg));
            }

            @Override
            public void onResponse(int code, String json) {
                try {
                    if (code != 200) {
                        throw new Exception("HTTP " + code);
                    }
                    JSONObject obj = new JSONObject(json);
                    answer(new BalanceInfo(obj.getInt("point_balance"), obj.getInt("coupons_count")), null);
                } catch (Exception e) {
                    answer(null, e);
                }
            }

            private void answer(final BalanceInfo info, final Throwable error) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled[0]) {
                            return;
                        }
                        if (error == null) {
                            callback.onSuccess(info);
                        } else {
                            callback.onFailure(error);
                        }
                    }
                });
            }
        });
    }
}
