/*
 * Loads cloud-storage recording data for one device uid and returns it to callers through
 * callbacks. One path posts time keys to the timeline endpoint, stores the response through
 * CloudHelper and then updates the date records. Another reads cached map data for a day's time
 * keys on the single worker thread and turns it into alarm segments held in an RsTimeBarData.
 * checkTime maps a playback position to a video file, and getStatus fetches the cloud plan status.
 * The fields keep only the latest call's values, so overlapping calls overwrite one another's
 * state.
 */
package vstc.vscam.mvp.model;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import vstc.vscam.activity.CloudStorageActivity;
import vstc.vscam.bean.CheckTimeBean;
import vstc.vscam.bean.results.CloudStatus;
import vstc.vscam.bean.results.CloudTimeBean;
import vstc.vscam.bean.results.RsTimeBarData;
import vstc.vscam.client.R;
import vstc.vscam.mvp.helper.CTimeHelper;
import vstc.vscam.mvp.helper.CloudHelper;
import vstc.vscam.mvp.helper.CsMapHelper;
import vstc.vscam.rx.RxCallBack;
import vstc.vscam.rx.RxCallTIBack;
import vstc.vscam.rx.RxOnFinishListenner;
import vstc.vscam.rx.RxVoidCallBack;
import vstc.vscam.utils.LogTools;
import vstc.vscam.utils.ThreadUtils;
import vstc.vscam.utils.ToastUtils;
import vstc.vscam.widgets.recordsliderview.RecordAlarmTimeSegment;
import vstc.vscam.widgets.recordsliderview.bean.VideoDbBean;

import vstc2.net.okhttp.ApiCallBack;
import vstc2.net.okhttp.HttpConstants;
import vstc2.net.okhttp.ParamsForm;
import vstc2.net.okhttp.VscamApi;
import vstc2.net.okhttp.request_bean.CloudMapRequestBean;
import vstc2.net.okhttp.request_bean.KeyValue;

public class CloudModel {
    private List<RecordAlarmTimeSegment> recordList;
    /**
     * Replaced by a new object on each call to the time-based getVideoMap, so it always refers to
     * the latest load.
     */
    private RsTimeBarData rsTimeBarData;
    /**
     * Time keys from the latest time-based getVideoMap call. They come from getTimeParams2 or
     * getTimeParams, depending on isDataChosen.
     */
    private ArrayList<String> mapTimeArray;
    /**
     * Null until the first getmCloudModel call creates the shared instance.
     */
    public static CloudModel mCloudModel;

    /**
     * Double-checked lazy creation. The second null test inside the lock stops a second thread
     * that was waiting on the lock from creating another instance.
     */
    public static CloudModel getmCloudModel() {
        if (mCloudModel == null) {
            synchronized (CloudModel.class) {
                if (mCloudModel == null) {
                    mCloudModel = new CloudModel();
                }
            }
        }
        return mCloudModel;
    }

    /**
     * 加载图谱缓存数据
     */
    public void getVideoMap(final Context context, final String uid, ArrayList<String> timeParas, final boolean is7DayCycle, final RxOnFinishListenner<Integer> rxCallBack) {
        // Gson serializes the uid, the caller's time keys and CloudHelper.licenseKey into the JSON
        // body of the timeline request.
        String jsonses = (new Gson().toJson(new CloudMapRequestBean(uid, timeParas, CloudHelper.licenseKey)));
        // Stored in the shared startTime field and read back in onResponse to log how long the
        // request took.
        startTime = System.currentTimeMillis();
        VscamApi.L().runPost(CloudHelper.IP_SERVCE + HttpConstants.CLOUD_STORAGE_TIMELIST, jsonses, new ApiCallBack() {
            @Override
            public void onResponse(int code, String response) {
                // On code 20000 a toast is shown and the listener gets 20000.
                if (code == 20000) {//网络请求失败
                    ToastUtils.showInThread(context, context.getString(R.string.smart_net_connetcion_falie));
                    rxCallBack.onFinish(20000);
                } else {
                    LogTools.print("请求时间轴接口耗时：" + (System.currentTimeMillis() - startTime) + "毫秒");
                    // The response is saved first, and the date records are updated only inside
                    // saveDataLog's callback. rxCallBack gets 200 only after both steps finish,
                    // and the Integer passed from the update is ignored.
                    CloudHelper.init().saveDataLog(context, response, uid, new RxVoidCallBack() {
                        @Override
                        public void callback() {
                            CloudHelper.init().update_Date_Record(is7DayCycle, new CsMapHelper(context, uid),new RxOnFinishListenner<Integer>() {
                                @Override
                                public void onFinish(Integer integer) {
                                    rxCallBack.onFinish(200);
                                }
                            });
                        }
                    });
                }

            }

            @Override
            public void onFailure(String message) {
                // A transport failure reaches the listener as 10000, and the message is dropped.
                rxCallBack.onFinish(10000);
            }
        });
    }

    /**
     * 常规
     */
    public void checkTime(final Context context, final String uid, final long time, final RxCallTIBack<VideoDbBean> callBack) {
        //校验时间请求成功 查找文件
        RsTimeBarData.getIns().checkTime(time + 2000, new RxOnFinishListenner<CheckTimeBean>() {
            @Override
            public void onFinish(CheckTimeBean bean) {
                // While isVideoSeekPause is set, no file lookup runs and callBack is never called
                // for this check. The checked time is the caller's time plus 2000, so 10000 is
                // checked as 12000.
                if (!CloudStorageActivity.isVideoSeekPause) {
                    CloudHelper.init().findFile(context,uid, bean, new RxCallTIBack<VideoDbBean>() {
                        @Override
                        public void onSuccess(VideoDbBean videoDbBean, int i) {
                            callBack.onSuccess(videoDbBean,i);
                        }

                        @Override
                        public void onFailed(int i, String[] array) {
                            // Every lookup failure reaches the caller with code 1, whatever code
                            // findFile gave. The array is passed on unchanged.
                            callBack.onFailed(1,array);
                        }
                    });
                }
            }
        });

    }

    /**
     * 获取云存储状态
     */
    public void getStatus(String uid, final RxCallBack<CloudStatus> listenner) {
        VscamApi.L().runPost(HttpConstants.CLOUD_STORAGE_STATUS, ParamsForm.getCloudStorageStatus(uid), new ApiCallBack() {
            @Override
            public void onResponse(int code, String response) {
                // A 200 body is parsed only if it contains "expirationTime". A 404 is reported as
                // a success, with a CloudStatus whose two fields are both "404".
                if (code == 200 && response.contains("expirationTime")) {
                    CloudStatus cloudStatus = new Gson().fromJson(response, CloudStatus.class);
                    listenner.onSuccess(cloudStatus);
                } else if(code == 404){
                    listenner.onSuccess(new CloudStatus("404","404"));
                }else if (code == 20000) {//网络请求失败
                    listenner.onFailed(20000, "");
                }
            }
            @Override
            public void onFailure(String message) {

            }
        });
    }
    /**
     * Written by the timeline getVideoMap just before its request and read in its response handler
     * for the timing log.
     */
    private long startTime = 0l;
    /**
     * 加载图谱缓存数据
     */
    public void getVideoMap(final Context context, final String uid, long time, final boolean isDataChosen, final RxCallBack<RsTimeBarData> callBack) {
        // The time keys come from getTimeParams2 when a date was chosen and from getTimeParams
        // otherwise.
        if (isDataChosen) {
            mapTimeArray = CTimeHelper.getTimeParams2(time);
        } else {
            mapTimeArray = CTimeHelper.getTimeParams(time);
        }
        // A new object is created on each call, and a later call replaces the fields. The queued
        // load below keeps this call's time keys and object in the locals.
        rsTimeBarData = new RsTimeBarData();
        final ArrayList<String> mapTimeArray = this.mapTimeArray;
        final RsTimeBarData rsTimeBarData = this.rsTimeBarData;
        // The helper is built on the calling thread, and the queued task then uses it to read the
        // cached map data.
        final CsMapHelper helper = new CsMapHelper(context, uid);
        //在单线程中加载缓存数据
        ThreadUtils.getIns().runSingleThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty result from the cache skips the record lookup and reports
                // onFailed(0, "").
                final ArrayList<KeyValue> keyValues = helper.loadMapData(mapTimeArray);
                if (keyValues != null && keyValues.size() > 0) {
                    //获取录像时间
                    CloudHelper.init().getRecordTimeBean(keyValues, uid, new RxCallBack<List<CloudTimeBean>>() {
                        @Override
                        public void onSuccess(List<CloudTimeBean> cloudTimeBeen) {
                            if (cloudTimeBeen != null && cloudTimeBeen.size() > 0) {
                                LogTools.print("cloudTimeBeen: " + cloudTimeBeen.size());
                                // Any empty step (no time beans, no segments, or a lookup failure)
                                // reports the same onFailed(0, ""), so the caller cannot tell
                                // which step gave nothing.
                                List<RecordAlarmTimeSegment> recordList = CloudHelper.init().getRecordAlarmTimeSegment(context, cloudTimeBeen);
                                if (recordList != null && recordList.size() > 0) {
                                    LogTools.print("视频时间打印:" + recordList.size());
                                    rsTimeBarData.setRecordList(recordList);
                                    // The bar's range runs from the first segment's start to the
                                    // last segment's end, so it relies on the order of the list
                                    // from getRecordAlarmTimeSegment.
                                    rsTimeBarData.setStartTime(recordList.get(0).getStartTimeInMillisecond());
                                    rsTimeBarData.setEndTime(recordList.get(recordList.size() - 1).getEndTimeInMillisecond());
                                    callBack.onSuccess(rsTimeBarData);
                                } else {
                                    LogTools.print("recordList.size==0");
                                    callBack.onFailed(0, "");
                                }

                            } else {
                                LogTools.print("cloudTimeBeen.size==0");
                                callBack.onFailed(0, "");
                            }
                        }

                        @Override
                        public void onFailed(int i, String s) {
                            LogTools.print("RecordAlarmTimeSegment size is 0");
                            callBack.onFailed(0, "");
                        }
                    });
                } else {
                    callBack.onFailed(0, "");
                }
            }
        });

    }


    /**
     * 选择日期
     */
    public void loadMapFromDate(final Context context,final String uid,final long time,final boolean isDataChose, final RxCallBack<RsTimeBarData> loadCallBack){
        // The load is queued through runSingleThread, and getVideoMap itself queues its cache read
        // the same way, so the date load is submitted twice before it runs.
        ThreadUtils.getIns().runSingleThread(new Runnable() {
            @Override
            public void run() {
                getVideoMap(context,uid,time,isDataChose,loadCallBack);
            }
        });
    }

}
