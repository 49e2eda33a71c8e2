/*
 * Runs the network part of loading message-center marks and reports through one
 * RxCallBack<Integer>. addToPool resets the shared counters, then compareList picks the marks that
 * still need fetching. An Rx interval then hands one mark per tick to a LogRunable on the
 * ThreadUtils single-thread runner. Each finished LogRunable raises THREADNUM, and the callback
 * receives a rising percentage and then 200. The value 10000 means there were no marks at all, and
 * 20000 means none needed fetching. State lives in the singleton and in static fields, and each
 * addToPool call resets it.
 */
package vstc.vscam.utils.msg;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import vstc.vscam.bean.results.MsgMarkBean;
import vstc.vscam.fragment.MsgCenterFragment;
import vstc.vscam.mvp.helper.MsgDbHelper;
import vstc.vscam.mvp.thread.LogRunable;
import vstc.vscam.rx.RxCallBack;
import vstc.vscam.rx.RxOnFinishListenner;
import vstc.vscam.utils.LogTools;
import vstc.vscam.utils.MySharedPreferenceUtil;
import vstc.vscam.utils.ThreadUtils;
import vstc.vscam.widgets.recordsliderview.TimeStringUtils;

public class MsgThreadManager {

    private static MsgThreadManager pool;
    /**
     * Counts the LogRunable tasks that have reported finish in the current run. addToPool resets
     * it to 0.
     */
    public volatile static int THREADNUM;
    public volatile static int LIST_SIZE;
    /**
     * Set by compareList. The final log line measures the total load time from it.
     */
    public static long STARTTIME;
    /**
     * progress holds the last percentage sent to the callback and tempProgress the latest one
     * computed. A value is sent only when it exceeds progress.
     */
    private int progress;
    private int tempProgress = 0;
    /**
     * Holds the marks compareList chose to fetch. The same list is handed to onFinish, so its size
     * also decides which tick stops the interval.
     */
    List<MsgMarkBean> markTemp;
    private long startTime = 0; //开始启动入口计时器

    public static MsgThreadManager L() {
        if (pool == null) {
            synchronized (MsgThreadManager.class) {
                if (pool == null) {
                    pool = new MsgThreadManager();
                }
            }
        }

        return pool;
    }

    public void addToPool(final Context context, final MsgDbHelper helper,
                          final String userid,
                          final RxCallBack<Integer> integerRxCallBack) {
        startTime = System.currentTimeMillis();
        MsgDataIns.L().ResultClear();
        MsgThreadManager.THREADNUM = 0;
        MsgThreadManager.LIST_SIZE = 0;
        tempProgress = 0;
        progress = 0;

        // With no marks in MsgDataIns, 10000 is reported and no fetching starts.
        if (MsgDataIns.L().get_MSGMARKBEAN_SIZE() == 0) {
            integerRxCallBack.onSuccess(10000);
        } else {
            //先在当前线程得到对比结果,然后去执行
            compareList(context, helper, integerRxCallBack, new RxOnFinishListenner<List<MsgMarkBean>>() {
                @Override
                public void onFinish(final List<MsgMarkBean> msgMarkBeans) {
                    LogTools.print("position ------------------2:" + (System.currentTimeMillis() - startTime));
                    //-- 需要进行耗时网络操作 --
                    LogTools.print("需要获取网络的接口数目是：" + markTemp.size());

                    // 整个接口队列
                    Subscriber<Long> subscriber = new Subscriber<Long>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Long l) {
                            // The tick count is the list index, so ticks 0, 1, 2 pick marks 0, 1,
                            // 2. The first tick comes after 100 ms and the rest every 150 ms.
                            final int i = l.intValue();

                            // The fetch for mark i runs on the ThreadUtils single-thread runner,
                            // not on the interval thread. Its finish callback, not the tick,
                            // drives the progress counter.
                            ThreadUtils.getIns().runSingleThread(new LogRunable(context,
                                    msgMarkBeans.get(i), helper, userid, new RxOnFinishListenner<String>() {

                                @Override
                                public void onFinish(String result) {

                                    MsgThreadManager.THREADNUM++;

                                    //动态更改进度条
                                    tempProgress = (MsgThreadManager.THREADNUM * 100 / msgMarkBeans.size());
                                    // The percentage uses integer division. With 3 marks the
                                    // finishes give 33, 66 and 100, each sent once. With 300 marks
                                    // the first two finishes give 0 and send nothing, and the
                                    // third sends 1.
                                    if (progress < tempProgress) {
                                        integerRxCallBack.onSuccess(tempProgress);
                                        LogTools.print("tempProgress===" + (tempProgress) + "   -THREADNUM=" +
                                                MsgThreadManager.THREADNUM);
                                        progress = tempProgress;
                                        LogTools.print("position ------------------3:" + (System.currentTimeMillis() - startTime));
                                    }

                                    // Once the last task finishes, 200 is sent after the final 100
                                    // as the completion value.
                                    if (MsgThreadManager.THREADNUM == msgMarkBeans.size()) {
                                        LogTools.print("消息中心网络数据加载完毕 -size=" + msgMarkBeans.size() + "==i=" + "加载总时间是：" +
                                                (System.currentTimeMillis() - STARTTIME));
                                        LogTools.print("position ------------------4:" + (System.currentTimeMillis() - startTime));
                                        integerRxCallBack.onSuccess(200);
                                    }
                                }
                            }));

                            // After the last index is scheduled the subscription is cancelled. The
                            // interval then stops ticking, and get(i) is never called with an
                            // index past the end.
                            if (i == markTemp.size() - 1) {
                                unsubscribe();
                                this.onCompleted();
                            }

                            LogTools.d("Toast", "l = " + l);
                        }
                    };

                    //利用Rxjava 定时器在子线程开启了一个 每隔一段时间发送事件的列队
                    Observable.interval(100, 150, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.newThread())
                            .subscribe(subscriber);
                }
            });
        }


    }

    /**
     * 比较，并且利用监听器完成回调
     */
    private void compareList(final Context context, final MsgDbHelper helper,
                             RxCallBack<Integer> back, RxOnFinishListenner<List<MsgMarkBean>> listenner) {
        //从Sp读取缓存数据进行判断
        LogTools.print("Constants.MSGMARKBEAN_LIST.size()=" + MsgDataIns.L().get_MSGMARKBEAN_SIZE());


        STARTTIME = System.currentTimeMillis();
        markTemp = new ArrayList<>();
        LogTools.print("position ------------------1:" + (System.currentTimeMillis() - startTime));
        //首先获取判断时候,第一次进入程序的时候
        boolean isDone = MySharedPreferenceUtil.getBoolean(context, MsgCenterFragment.userid + "_isdoneformsg", false);
        // isDone is read from a per-user preference key built from MsgCenterFragment.userid. A
        // mark is skipped only when isDone is true, its date differs from
        // TimeStringUtils.getDayhString(), and helper.mark_contain finds its uid and date. A mark
        // dated today is fetched again even when isDone is true.
        List<MsgMarkBean> list = MsgDataIns.L().getMsgmarkbeanList();
        for (int i = 0; i < list.size(); i++) {
            try {
                //如果得到的是肯定确定已经是加载过数据了
                if (isDone && !list.get(i).getDate().equals(TimeStringUtils.getDayhString())) {
                    if (helper.mark_contain(list.get(i).getUid(), list.get(i).getDate())) {
                        continue;
                    }
                }

                LogTools.print("_isdoneformsg----" + isDone + "--" + list.get(i).getUid() + "--" + list.get(i).getDate());
                markTemp.add(list.get(i));

            } catch (NullPointerException e) {
                // A NullPointerException for one mark, such as from a null date, drops that mark
                // and the loop moves on to the next.
                e.printStackTrace();
            }

        }

        // An empty selection reports 20000 and never calls the listener, so no interval is
        // started.
        if (markTemp == null || markTemp.size() <= 0) {
            back.onSuccess(20000);
        } else {
            listenner.onFinish(markTemp);
        }
    }

}
