/*
 * Fetches one device's push log for one day, named by the uid and date of a MsgMarkBean, and runs
 * as its own Thread. run compares the device's insert time stored in MyDBUtils with the end of
 * that day, and skips the fetch when the insert time is later. Otherwise the uid format chooses
 * one of two POST endpoints. Both response handlers normalize each entry's date and keep only
 * entries newer than the insert time, sending entries for today to addToday and all others to
 * addResult in MsgDataIns, then mark the day in MsgDbHelper. The callback gets an empty string on
 * a skip, success, non-200 code, parse error or failure.
 */
package vstc.vscam.mvp.thread;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import vstc.vscam.bean.results.MsgCenterDeatilsBean;
import vstc.vscam.bean.results.MsgMarkBean;
import vstc.vscam.data.LoginData;
import vstc.vscam.mvp.helper.MsgDbHelper;
import vstc.vscam.rx.RxOnFinishListenner;
import vstc.vscam.utils.LogTools;
import vstc.vscam.utils.msg.MsgDataIns;
import vstc.vscam.widgets.recordsliderview.TimeStringUtils;
import vstc.vscam.widgets.recordsliderview.utils.MyDBUtils;

import vstc2.net.okhttp.ApiCallBack;
import vstc2.net.okhttp.ParamsForm;
import vstc2.net.okhttp.VscamApi;

public class LogRunable extends Thread{

    private MsgDbHelper helper;
    private String userid;
    private Context context;
    private MsgMarkBean bean;
    private RxOnFinishListenner<String> callback;
    private String date;



    /**
     * The constructor only stores its arguments; the work starts when the thread's run executes.
     */
    public LogRunable(Context context, MsgMarkBean bean, MsgDbHelper helper, String userid, RxOnFinishListenner<String> callback){
        this.callback=callback;
        this.context=context;
        this.bean=bean;
        this.helper=helper;
        this.userid=userid;
    }

    @Override
    public void run() {
        // An insert time of 0 is treated as no stored time, so that day is always fetched.
        long inserTime = MyDBUtils.getDbUtils(context).getInsertTime(bean.getUid());
        if (inserTime!=0){
            // The end of the bean's day is built from getDateString plus " 23:59:59" and converted
            // by time2string. For example, a day D with an insert time on D+1 gives inserTime >
            // time, so onFinish("") is called without a request and without a mark.
            long time = TimeStringUtils.time2string(TimeStringUtils.getDateString(bean.getDate()) + " 23:59:59");
            if (inserTime <= time) {
                runThread(context,bean,helper,userid,callback);
            }else {
                callback.onFinish("");
            }
        }else {
            runThread(context,bean,helper,userid,callback);
        }
    }

    private void runThread(Context context, MsgMarkBean bean, MsgDbHelper helper, String userid, final RxOnFinishListenner<String> callback){
        // A uid that is all digits or exactly 64 characters long goes to the D1 endpoint, and any
        // other uid goes to the generic one; both wrappers only forward onFinish.
        if (TimeStringUtils.isNumeric(bean.getUid())||bean.getUid().length()==64){
            //按UID格式选择接口
            getD1Log(context,helper,userid,bean, new RxOnFinishListenner<String>() {
                @Override
                public void onFinish(String data) {
                    callback.onFinish(data);
                }
            });
        }else {
            getLog(context,helper,userid,bean, new RxOnFinishListenner<String>() {
                @Override
                public void onFinish(String data) {
                    callback.onFinish(data);
                }
            });
        }
    }

    public void getLog(final Context context, final MsgDbHelper helper, final String userid, final MsgMarkBean msgCenterAbstractbean, final RxOnFinishListenner<String> listenner){
        LogTools.print("进入log网络获取");
        // The form body is built by ParamsForm from the user id, the login auth key and the bean's
        // date and uid.
        String logShow = ParamsForm.getLogShow(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, msgCenterAbstractbean.getDate(), msgCenterAbstractbean.getUid());
        LogTools.print("请求参数="+msgCenterAbstractbean.getUid()+"--"+msgCenterAbstractbean.getDate());
        VscamApi.L().runPost("https://api.vendor.example/push/log/show", logShow, new ApiCallBack() {
            @Override
            public void onResponse(int code, String msg) {
                if (code == 200){
                    List<MsgCenterDeatilsBean> list;
                    try {
                        list = new Gson().fromJson(msg, new TypeToken<List<MsgCenterDeatilsBean>>() {
                        }.getType());
                    } catch (JsonParseException e) {
                        // A body that is not a list finishes like a failure, without marking.
                        listenner.onFinish("");
                        return;
                    }
                    // The insert time is read again when the response arrives, not reused from
                    // run, so it reflects any insert made in the meantime.
                    long inserTime = MyDBUtils.getDbUtils(context).getInsertTime(msgCenterAbstractbean.getUid());
                    if (list!=null&&list.size()>0){
                        LogTools.print("本次接口获取数据："+list.size()+"条");
                        for (int i=0;i<list.size();i++){
                            String s = list.get(i).getDate();
                            // A 14-character date without '-' is reformatted by
                            // getDateString2Sceond, a 10-character one is treated as a timestamp
                            // by TimeStamp2Date, and any other date is kept as it is before
                            // time2string reads it.
                            if (s != null && !s.contains("-") && s.length() == 14) {
                                //如果时间不带“-”号的说明接口没有转化时间
                                list.get(i).setDate(TimeStringUtils.getDateString2Sceond(s));
                            }else if (s != null && !s.contains("-") && s.length() == 10) {//判断是不是时间戳
                                list.get(i).setDate(TimeStringUtils.TimeStamp2Date(s));
                            }
                            if (inserTime!=0) {
                                LogTools.e(list.get(i).getUid() + "-------inserTime=--" + inserTime);
                                long serviceTime = TimeStringUtils.time2string(list.get(i).getDate());
                                // The comparison is strict, so an entry stamped exactly at the
                                // insert time is dropped.
                                if (inserTime< serviceTime){
                                    // Entries go to the today list only when the requested day
                                    // equals getDayhString(); entries for any other day go to the
                                    // result list.
                                    if (msgCenterAbstractbean.getDate().equals(TimeStringUtils.getDayhString())){
                                         MsgDataIns.L().addToday(list.get(i));
                                    }else {
                                          MsgDataIns.L().addResult(list.get(i));
                                    }
                                }
                             }else {
                                LogTools.print( list.get(i).getUid()+ "-------inserTime=null");
                                if (msgCenterAbstractbean.getDate().equals(TimeStringUtils.getDayhString())){
                                    MsgDataIns.L().addToday(list.get(i));
                                }else {
                                    MsgDataIns.L().addResult(list.get(i));
                                }
                            }
                         }
                    }else {
                        LogTools.print("网络获取数据为null");
                    }
                    // The day is marked after any 200 list response, even when the list is null or
                    // empty. Non-200 answers and failures finish without marking.
                    helper.mark_insert(msgCenterAbstractbean.getUid(), msgCenterAbstractbean.getDate());
                    listenner.onFinish("");
                }else {
                    listenner.onFinish("");
                }
            }
            @Override
            public void onFailure(String msg) {
                listenner.onFinish("");
            }
        });
        // Logged as soon as the request is issued, before any response arrives.
        LogTools.print("网络加载数据" + msgCenterAbstractbean.getUid() + "--" + msgCenterAbstractbean.getDate());
    }

    /**
     * Same flow as getLog, but with the D1 endpoint, a body from ParamsForm.getD1Log and no
     * request logging.
     */
    public void getD1Log(final Context context, final MsgDbHelper helper, final String userid, final MsgMarkBean msgCenterAbstractbean, final RxOnFinishListenner<String> listenner){
        String body = ParamsForm.getD1Log(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, msgCenterAbstractbean.getDate(),msgCenterAbstractbean.getUid());
        VscamApi.L().runPost("https://api.vendor.example/push/D1/log/show", body, new ApiCallBack() {
            @Override
            public void onResponse(int code, String msg) {
                if (code ==200) {
                    List<MsgCenterDeatilsBean> list;
                    try {
                        list = new Gson().fromJson(msg, new TypeToken<List<MsgCenterDeatilsBean>>() {
                        }.getType());
                    } catch (JsonParseException e) {
                        listenner.onFinish("");
                        return;
                    }
                    // As in getLog, the insert time is re-read at response time and 0 means every
                    // entry is kept.
                    long inserTime = MyDBUtils.getDbUtils(context).getInsertTime(msgCenterAbstractbean.getUid());
                    if (list!=null&&list.size()>0){
                        for (int i=0;i<list.size();i++){
                            String s = list.get(i).getDate();
                            if (s != null && !s.contains("-") && s.length() == 14) {
                                //如果时间不带“-”号的说明接口没有转化时间
                                list.get(i).setDate(TimeStringUtils.getDateString2Sceond(s));
                            }else if (s != null && !s.contains("-") && s.length() == 10) {
                                list.get(i).setDate(TimeStringUtils.TimeStamp2Date(s));
                            }
                            if (inserTime!=0) {
                                long serviceTime = TimeStringUtils.time2string(list.get(i).getDate());
                                // Strict comparison here as well: entries at or before the insert
                                // time are not added to either list.
                                if (inserTime< serviceTime) {
                                     if (msgCenterAbstractbean.getDate().equals(TimeStringUtils.getDayhString())){
                                         MsgDataIns.L().addToday(list.get(i));
                                    }else {
                                         MsgDataIns.L().addResult(list.get(i));
                                    }
                                }
                            }else {
                                LogTools.print(list.get(i).getUid()+"-------inserTime=0");
                                if (msgCenterAbstractbean.getDate().equals(TimeStringUtils.getDayhString())){
                                    MsgDataIns.L().addToday(list.get(i));
                                }else {
                                    MsgDataIns.L().addResult(list.get(i));
                                }
                            }
                        }
                    }
                    // As in getLog, the mark is written for any 200 list response, including an
                    // empty list.
                    helper.mark_insert(msgCenterAbstractbean.getUid(), msgCenterAbstractbean.getDate());
                    listenner.onFinish("");
                }else {
                    listenner.onFinish("");
                }
            }
            @Override
            public void onFailure(String msg) {
                listenner.onFinish("");
            }
        });
    }
}
