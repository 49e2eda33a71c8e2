/*
 * Fetches the alarm summary for one time value and pulls the per-day message log, then stores the
 * new messages locally. getAbstract posts the user id and the auth key, runs fixAbstract on a
 * successful body and then returns the raw JSON. getLogForEachDay hands the day to
 * MsgThreadManager, reads the counts and lists that MsgDataIns holds, and saves either the result
 * list or today's list. Progress and error codes go to logCallBack, while listenner signals that
 * the save step is done.
 */
package vstc.vscam.mvp.model;

import android.content.Context;

import java.util.List;

import vstc.vscam.bean.results.MsgCenterDeatilsBean;
import vstc.vscam.data.LoginData;
import vstc.vscam.fragment.MsgCenterFragment;
import vstc.vscam.mvp.helper.MsgCenterHelper;
import vstc.vscam.mvp.helper.MsgDbHelper;
import vstc.vscam.mvp.thread.MsgDataHelper;
import vstc.vscam.rx.RxCallBack;
import vstc.vscam.rx.RxOnFinishListenner;
import vstc.vscam.utils.LogTools;
import vstc.vscam.utils.MySharedPreferenceUtil;
import vstc.vscam.utils.msg.MsgDataIns;
import vstc.vscam.utils.msg.MsgThreadManager;

import vstc2.net.okhttp.ApiCallBack;
import vstc2.net.okhttp.ParamsForm;
import vstc2.net.okhttp.VscamApi;

public class MsgCenterModel {
    /**
     * 获取摘要
     */
    public void getAbstract(final Context context, final String time, final RxCallBack<String> callBack) {
        // When the key is "-1", nothing is requested and callBack gets an empty failure.
        if(LoginData.LOGIN_SUCESS_AUTHKEY_NEW.equals("-1")){callBack.onFailed(0,"");return;}
        // The user id comes from the "userid" preference, with an empty string as its default.
        String json = ParamsForm.setAlamDigest(MySharedPreferenceUtil.getString(context, "userid",""), LoginData.LOGIN_SUCESS_AUTHKEY_NEW, time);
        VscamApi.L().runPost("https://api.vendor.example/push/log/summary/show", json, new ApiCallBack() {
            @Override
            public void onResponse(int code, final String json) {
                // A 200 with body "{}" counts as a failure. A 401 or any other code passes the
                // body on as the failure message, with that code.
                if(code == 200 && json.equals("{}")){
                    callBack.onFailed(0,"{}");
                }else if (code != 200) {
                    callBack.onFailed(code,json);
                } else {
                    // A 200 goes through fixAbstract, and callBack receives the raw json only
                    // after it finishes.
                    MsgCenterHelper.fixAbstract(context, time, json, new RxOnFinishListenner<String>() {
                        @Override
                        public void onFinish(String s) {
                            callBack.onSuccess(json);
                        }
                    });
                }
            }
            @Override
            public void onFailure(String message) {
                callBack.onFailed(0,message);
            }
        });
    }

    /**
     * 拉取每天的数据
     */
    public void getLogForEachDay(final Context context, final String time, final RxCallBack<Integer> logCallBack, final RxOnFinishListenner<String> listenner) {
        // One helper per call is shared by the thread pool task and by whichever save path runs
        // afterwards.
        final MsgDbHelper helper = new MsgDbHelper(context);
        MsgThreadManager.L().addToPool(context, helper, time, new RxCallBack<Integer>() {
            @Override
            public void onSuccess(Integer code) {
                if (code == 200) {
                    // When both the result count and today's count are zero, the listener finishes
                    // with nothing saved and the done flag stays unset.
                    if(MsgDataIns.L().getResultSize() == 0 && MsgDataIns.L().getTodaySize() == 0){
                        LogTools.print("新增数据长度为0，这次接口白调了" + MsgDataIns.L().getResultSize() + "-----");
                        listenner.onFinish("");
                        return;
                    }
                    LogTools.print("今天新增数据长度是=" + MsgDataIns.L().getResultSize() + "====" + MsgDataIns.L().getTodaySize() + "--" + MsgDataIns.L().getTODAYTEMPLISTSIZE());
                    // When today's count is larger than the temp list count, saveWithNewData gets
                    // today's list if the result list is empty, and the result list otherwise.
                    if(MsgDataIns.L().getTodaySize() > MsgDataIns.L().getTODAYTEMPLISTSIZE()){
                        MsgDataHelper.saveWithNewData(context, MsgDataIns.L().getResultSize() == 0 ? MsgDataIns.L().getToadyList() : MsgDataIns.L().getResultList(), helper, new RxOnFinishListenner<String>() {
                            @Override
                            public void onFinish(String s) {
                                listenner.onFinish("");
                            }
                        });
                        // Runs right after the save is started, without waiting for it to finish,
                        // and appends today's list to the shared result list.
                        MsgDataIns.L().addAllResult(MsgDataIns.L().getToadyList());
                    }else{
                        // The listener finishes once the database write is done.
                        saveToDb(context,helper,MsgDataIns.L().getResultList(),listenner);
                    }
                    LogTools.print("新增数据长度是=" + MsgDataIns.L().getResultSize());
                    // The "<userid>_isdoneformsg" flag is set on both save paths as soon as the
                    // save has been started, before the write completes.
                    MySharedPreferenceUtil.putBoolean(context, MsgCenterFragment.userid + "_isdoneformsg", true);
                } else if (code <= 100) {
                    logCallBack.onSuccess(code);
                } else if (code == 10000) {
                    logCallBack.onSuccess(10000);
                } else if (code == 20000) {
                    logCallBack.onSuccess(20000);
                    // Only 20000 also finishes listenner. After 10000 or a code up to 100, the
                    // listener is not called.
                    listenner.onFinish("");
                }

            }

            @Override
            public void onFailed(int i, String s) {
                logCallBack.onFailed(i, s);
            }
        });
    }
    /**
     * Starts a new thread for each call and finishes the listener when the write completes.
     */
    private void saveToDb(final Context context,final MsgDbHelper helper, final List<MsgCenterDeatilsBean> list, final RxOnFinishListenner<String> listenner){
       new Thread(){
           @Override
           public void run() {
               super.run();
               helper.msg_save(list);
               // The listener is called on the new background thread, not on the caller's thread.
               listenner.onFinish("");
           }
       }.start();
    }

}
