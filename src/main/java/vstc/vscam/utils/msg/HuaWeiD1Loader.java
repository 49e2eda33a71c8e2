/*
 * Fetches cloud picture links for message entries and keeps them in D1MemoryCache. load walks a
 * message list on a ThreadUtils worker and skips entries whose cached link is not empty. For each
 * remaining entry it calls getD1Link, which either rejects an unusable tfcard at once or posts a
 * request and reads the "url" field of the reply. A shared countdown lets load send a single
 * broadcast to MsgCenterFragment's receiver action once every entry is handled. The loader is a
 * lazily built singleton, and the context, cache and MyDBUtils handle it uses all come from the
 * first call to L.
 */
package vstc.vscam.utils.msg;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.vscam.adapter.RecentlyLogAdapter;
import vstc.vscam.bean.results.MsgCenterDeatilsBean;
import vstc.vscam.data.LoginData;
import vstc.vscam.fragment.MsgCenterFragment;
import vstc.vscam.rx.RxCallBack;
import vstc.vscam.utils.LogTools;
import vstc.vscam.utils.MySharedPreferenceUtil;
import vstc.vscam.utils.ThreadUtils;
import vstc.vscam.widgets.recordsliderview.utils.MyDBUtils;

import vstc2.net.okhttp.ApiCallBack;
import vstc2.net.okhttp.ParamsForm;
import vstc2.net.okhttp.VscamApi;

/**
 * 华为D1的整个加载代码---
 */
public class HuaWeiD1Loader {

    /**
     * Set only when the singleton is first built in L. A context passed to any later L call is
     * ignored, and load broadcasts through this one.
     */
    private static Context mContext;
    private static HuaWeiD1Loader instance;
    private static D1MemoryCache cache;
    private static MyDBUtils myDBUtils;


    /**
     * Double-checked lazy creation. The first caller's context also opens the MyDBUtils handle,
     * and every later load shares that handle with D1MemoryCache.
     */
    public static HuaWeiD1Loader L(Context context) {
        if (instance == null) {
            synchronized (HuaWeiD1Loader.class) {
                if (instance == null) {
                    instance = new HuaWeiD1Loader();
                    mContext = context;
                    cache = D1MemoryCache.getInstance();
                    myDBUtils = MyDBUtils.getDbUtils(mContext);
                }
            }
        }

        return instance;
    }

    /**
     * 加载图片，最后一项加载完成后发送广播
     *
     * @param beanList 消息列表
     * @param type     广播中携带的类型
     */
    public void load(final List<MsgCenterDeatilsBean> beanList, final int type) {
        ThreadUtils.getIns().runThread(new Runnable() {
            @Override
            public void run() {
                // The broadcast is sent once every entry is done: cached, fetched or failed,
                // in whatever order the replies come.
                final AtomicInteger left = new AtomicInteger(beanList.size());
                final Intent done = new Intent().setAction(MsgCenterFragment.ADAPTER_RECIVER_ACTION).putExtra("type", type);
                // With an empty list the loop never runs, the counter starts at 0, and no
                // broadcast is sent at all.
                for (int i = 0; i < beanList.size(); i++) {
                    MsgCenterDeatilsBean bean = beanList.get(i);
                    // The cache key is tfcard with the Db1Pic text removed, and the same key is
                    // used when the fetched link is stored. A fetch starts only when the lookup
                    // returns an empty string.
                    if (cache.getPic(myDBUtils, bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, "")).equals("")) {
                        getD1Link(mContext, bean, new RxCallBack<String>() {
                            @Override
                            public void onSuccess(String obj) {
                                cache.addBitmapToMemoryCache(myDBUtils, bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, ""), obj);
                                if (left.decrementAndGet() == 0) {
                                    mContext.sendBroadcast(done);
                                }
                            }

                            @Override
                            public void onFailed(int i, String e) {
                                if (left.decrementAndGet() == 0) {
                                    mContext.sendBroadcast(done);
                                }
                            }
                        });
                    } else if (left.decrementAndGet() == 0) {
                        // A cached entry counts as done at once. If it is the last one, the
                        // broadcast is sent from this worker thread instead of from a reply
                        // callback.
                        mContext.sendBroadcast(done);
                    }
                }
            }
        });

    }


    /**
     * 获取云存储短信中图片的地址，适合华为D1中的消息接口
     *
     * @param bean        操作的摄像机
     * @param listenneror 完成的监听器
     */
    public void getD1Link(Context mContext, MsgCenterDeatilsBean bean, final RxCallBack<String> listenneror) {
        LogTools.print("MsgDb1PicRunnable:" + bean.toString());
        // Fails at once, with no request, when tfcard lacks the Db1Pic prefix, ends with "***0",
        // or is "" or "0".
        if (!bean.getTfcard().startsWith(RecentlyLogAdapter.Db1Pic) || bean.getTfcard().endsWith("***0") || bean.getTfcard().equals("")
                || bean.getTfcard().equals("0")) {
            listenneror.onFailed(0, null);
            return;
        }

        // The request body combines the stored user id (empty if none is saved), the tfcard with
        // the Db1Pic text removed, and the current auth key from LoginData.
        String pushD1Imgurl = ParamsForm.getPushD1Imgurl(
                MySharedPreferenceUtil.getString(mContext, "userid", ""), bean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, ""), LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
        VscamApi.L().runPost("https://api.camera-cloud.example/push/D1/imgurl", pushD1Imgurl, new ApiCallBack() {
            @Override
            public void onResponse(int code, String data) {
                LogTools.print("code:" + code + ",  msg:" + data);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    // JSONObject.getString throws when "url" is absent. Such a reply, or a body
                    // that is not JSON, ends in the catch, and the listener gets onFailed.
                    if (jsonObject.getString("url") != null) {
                        String url = jsonObject.getString("url");
                        listenneror.onSuccess(url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listenneror.onFailed(code, data);
                }
            }

            // A transport failure reports the same onFailed(0, null) as the early rejection, so
            // callers such as load count both as a finished entry.
            @Override
            public void onFailure(String msg) {
                LogTools.print("code:0,  msg:" + msg);
                listenneror.onFailed(0, null);
            }
        });
    }
}
