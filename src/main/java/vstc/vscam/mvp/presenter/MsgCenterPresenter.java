/*
 * Loads the message center screen in three stages. getSummary clears the shared MsgDataIns results
 * and asks the model for a summary of the current month and the two months before it. Once all
 * three months have answered, either with success or with a failure other than 401,
 * getLogForEachDay runs the per-day load on the ThreadUtils single thread. When that load's finish
 * listener fires, loadDataFormDb reads the stored day marks, groups them by month and posts them
 * to the view on the main thread. getOrderList later reads one day's rows, removes duplicates and
 * shows them. Each method caches getMvpView() in msgCenterView when it is non-null, and the
 * callbacks use that cached reference.
 */
package vstc.vscam.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import vstc.vscam.bean.results.MonthGroupBean;
import vstc.vscam.bean.results.MsgCenterDeatilsBean;
import vstc.vscam.bean.results.MsgMarkBean;
import vstc.vscam.bean.results.OfflineBean;
import vstc.vscam.fragment.MsgCenterFragment;
import vstc.vscam.mvp.base.BaseMvpPresenter;
import vstc.vscam.mvp.helper.MsgDbHelper;
import vstc.vscam.mvp.model.MsgCenterModel;
import vstc.vscam.mvp.thread.MsgDataHelper;
import vstc.vscam.mvp.view.MsgCenterView;
import vstc.vscam.rx.RxCallBack;
import vstc.vscam.rx.RxOnFinishListenner;
import vstc.vscam.utils.ArrayListUtils;
import vstc.vscam.utils.LogTools;
import vstc.vscam.utils.ThreadUtils;
import vstc.vscam.utils.msg.MsgDataIns;
import vstc.vscam.widgets.recordsliderview.TimeStringUtils;

public class MsgCenterPresenter extends BaseMvpPresenter<MsgCenterView>{

    /**
     * Day marks read from MsgDbHelper; both loadDataFormDb and loadTempDataFormDb overwrite them
     * before grouping.
     */
    private List<MsgMarkBean> msgMarkBeen;
    private MsgCenterView msgCenterView;
    private MsgCenterModel msgCenterModel;
    private List<String> orderList;
    private MonthGroupBean monthGroupBean;
    /**
     * Rows of the day last requested in getOrderList; the worker deduplicates this same list in
     * place and then hands it to the view.
     */
    private List<MsgCenterDeatilsBean> list;
    private AtomicInteger num=new AtomicInteger();
    private long startTime=0;
    /**
     * Counts month summaries that failed with the body exactly "{}"; reaching 3 means all three
     * months came back empty, and showNoData is called.
     */
    private AtomicInteger emptyContent=new AtomicInteger();

    public MsgCenterPresenter(MsgCenterModel msgCenterModel){
        this.msgCenterModel=msgCenterModel;
    }

    /**
     *
     * 加载摘要
     */

    public void getSummary(Context context,String userid){
        // The static loading flag is raised before any request; only getLogForEachDay clears it,
        // on the 10000 and 20000 results or on failure.
        MsgCenterFragment.isMsgDataLoading=true;
        LogTools.print("getAbstract");
         if (getMvpView()!=null){
             msgCenterView=getMvpView();
             msgCenterView.showProgress(0);
         }
        // Empties the shared result store before a new round, so entries that LogRunable added in
        // an earlier round are not shown again.
        MsgDataIns.L().ResultClear();
         getSummaryForEachMonth(context,userid);
    }

    private void getSummaryForEachMonth(Context context,String userid){
        // Reset on every round because the counter is compared to exactly 3; a count left over
        // from the previous round would hit 3 too early or never.
        emptyContent.set(0);
        MsgDataIns.L().MSGMARKBEAN_CLEAR();//清除上一次数据
        MsgDataIns.L().TodayClear();
        MsgDataIns.L().setTODAYTEMPLISTSIZE(0);
        LogTools.print("getAbstractLog");
        String s1,s2,s3;
        // s1 is the current month, and s2 and s3 are each derived from the one before by
        // getlastMonth, giving three consecutive months, newest first.
        s1=TimeStringUtils.getMonthString();
        s2= TimeStringUtils.getlastMonth(s1);
        s3=TimeStringUtils.getlastMonth(s2);
        LogTools.print("thisMonth="+s1+"\n"+"lastMonth="+s2+"\n"+"thridMonth="+s3);
        String[] ss={s1,s2,s3};
        msgCenterView.showMonthTitle(ss[0],ss[1],ss[2]);
        // num counts answered months; the three answers come on different network threads.
        // startTime only feeds the timing log.
        num.set(0);
        startTime=System.currentTimeMillis();
        for (int i=0;i<ss.length;i++){
            msgCenterModel.getAbstract(context, ss[i], new RxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    // incrementAndGet is atomic, so exactly one of the three callbacks sees 3 and
                    // starts the day load once per round.
                    if (num.incrementAndGet()==3){
                        LogTools.print("获取摘要时间："+(System.currentTimeMillis()-startTime));
                        getLogForEachDay(context,userid);
                    }
                }
                @Override
                public void onFailed(int errorCode, final String msg) {
                    // A 401 failure is parsed as an OfflineBean and passed to loginOtherPalce on
                    // the main thread; it does not count toward num, so after two successes and
                    // one 401 num stays at 2 and the day load is not started by this round.
                    if (errorCode==401){
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                 msgCenterView.loginOtherPalce(new Gson().fromJson(msg,OfflineBean.class));
                            }
                        });
                    }else {
                        if (num.incrementAndGet()==3){
                            LogTools.print("获取摘要时间："+(System.currentTimeMillis()-startTime));
                            getLogForEachDay(context,userid);
                        }
                        // Only non-401 failures with the exact body "{}" count as empty; for
                        // example, three "{}" answers bring num to 3, which starts the day load,
                        // and emptyContent to 3, which shows no data.
                        if (msg.equals("{}")){
                            if (emptyContent.incrementAndGet()==3){
                                msgCenterView.showNoData();
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     *
     * 加载细节数据
     */

    public void getLogForEachDay(Context context,String userid){
        // Created on the caller's thread and captured by the finish listener, which hands it to
        // loadDataFormDb once all days are stored.
        final MsgDbHelper helper = new MsgDbHelper(context);
          if (getMvpView()!=null){
              msgCenterView=getMvpView();
              ThreadUtils.getIns().runSingleThread(new Runnable() {
                  @Override
                  public void run() {
                      msgCenterModel.getLogForEachDay(context, userid, new RxCallBack<Integer>() {
                          @Override
                          public void onSuccess(Integer integer) {
                              // Results are routed by value: 10000 hides the progress, shows no
                              // data and clears the flag; 20000 only clears the flag and leaves
                              // the view as it is; any other value is passed on to showProgress.
                              if (integer==10000){
                                  LogTools.print("完全没有新数据");
                                  msgCenterView.hideProgress();
                                  msgCenterView.showNoData();
                                  MsgCenterFragment.isMsgDataLoading=false;
                              }else if (integer==20000){//没有新数据没调新接口
                                  LogTools.print("没有新数据，没调新接口");
                                  MsgCenterFragment.isMsgDataLoading=false;
                              }else {
                                  msgCenterView.showProgress(integer);
                              }
                          }
                          @Override
                          public void onFailed(int errorCode, String msg) {
                              msgCenterView.showNoData();
                              MsgCenterFragment.isMsgDataLoading=false;
                          }
                      }, new RxOnFinishListenner<String>() {
                          @Override
                          public void onFinish(String data) {
                              // The finish path hides the progress and reads the database, but it
                              // does not clear isMsgDataLoading.
                              LogTools.print("网络调用和数据都存储完了");
                              msgCenterView.hideProgress();
                              loadDataFormDb(helper);
                          }
                      });
                  }
              });
          }

    }

    /**
     *
     * 以下是数据库数据
     *
     */
    public void loadDataFormDb(final MsgDbHelper helper){
        // The mark query runs on whatever thread calls this method; only the view updates are
        // moved to the main thread, with true passed to showOrderList, while a null or empty mark
        // list shows no data.
        if (getMvpView()!=null){
            msgCenterView=getMvpView();
            msgMarkBeen = helper.mark_getMarkList();
            if (msgMarkBeen!=null&&msgMarkBeen.size()>0){
                // MsgDataHelper turns the marks into an ordered list and then splits it into the
                // three month groups that are shown as month1 to month3.
                orderList = MsgDataHelper.getOrderList(msgMarkBeen);
                LogTools.print("orderList.size()="+orderList.size());
                monthGroupBean = MsgDataHelper.getMonthGroupBean(orderList);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        msgCenterView.showOrderList(monthGroupBean.getMonth1(),monthGroupBean.getMonth2(),monthGroupBean.getMonth3(),true);
                    }
                });
            }else {
                LogTools.print("数据库的msgMarkBeen为 0");
                ThreadUtils.getIns().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        msgCenterView.showNoData();
                    }
                });
            }
        }
    }

    /**
     * Works like loadDataFormDb, but it reads the marks on a new thread, passes false to
     * showOrderList, and changes nothing on the view when there are no marks.
     */
    public void loadTempDataFormDb(final MsgDbHelper helper){
        if (getMvpView()!=null){
            msgCenterView=getMvpView();
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    msgMarkBeen = helper.mark_getMarkList();
                    if (msgMarkBeen!=null&&msgMarkBeen.size()>0){
                        orderList = MsgDataHelper.getOrderList(msgMarkBeen);
                        LogTools.print("orderList.size()="+orderList.size());
                        monthGroupBean = MsgDataHelper.getMonthGroupBean(orderList);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                msgCenterView.showOrderList(monthGroupBean.getMonth1(),monthGroupBean.getMonth2(),monthGroupBean.getMonth3(),false);
                            }
                        });
                    }
                }
            }.start();
        }
    }

    /**
     * 加载具体一天
     */
    public void getOrderList(MsgDbHelper helper, final String date, final int position, final int relativeIndex) {
        if (getMvpView()!=null){
                msgCenterView=getMvpView();
                // Cleared when a day load starts; this method does not set it back.
                MsgCenterFragment.isNotLoading=false;
                // The date is converted with get6FormDate before the query, and the query itself
                // runs on the caller's thread.
                list = helper.msg_select(TimeStringUtils.get6FormDate(date));
                if (list != null && list.size() > 0) {
                    ThreadUtils.getIns().runSingleThread(new Runnable() {
                        @Override
                        public void run() {
                            LogTools.print("获取数据库数据(去重前)=" + TimeStringUtils.get6FormDate(date) + "的数据size=" + list.size());
                            // removeDuplicateWithOrder changes list in place, so the size logged
                            // next is the size after removal.
                            ArrayListUtils.removeDuplicateWithOrder(list);
                            LogTools.print("获取数据库数据(去重后)=" + TimeStringUtils.get6FormDate(date) + "的数据size=" + list.size());
                            ThreadUtils.getIns().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    msgCenterView.showDataList(list, date, position, relativeIndex);
                                }
                            },200);
                        }
                    });
                } else {
                    LogTools.print("获取数据库数据=" + TimeStringUtils.get6FormDate(date) + "的数据size=0,"+"查询下一天的数据");
                    // When a day has no rows, the view gets position and relativeIndex back so it
                    // can pick the next day.
                    msgCenterView.showDataListFailed(position, relativeIndex);
                }
            }
    }
}
