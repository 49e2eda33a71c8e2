/*
 * Hosts a RecordSliderView time bar and a date row, and forwards bar drags, date clicks and
 * two-finger pinch direction to the host activity. The host must implement SliderViewListener, or
 * onAttach throws. setListdata sets the bar's visible window, its record clips and its listeners
 * on the main thread, and go moves the cursor only while no drag is under way. The shared
 * CloudStorageActivity.is7DayCycle flag picks a 7- or 30-day limit, used both for the window and
 * for the no-video toast.
 */
package vstc.vscam.widgets.recordsliderview;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import vstc.vscam.activity.CloudStorageActivity;
import vstc.vscam.bean.results.RsTimeBarData;
import vstc.vscam.client.R;
import vstc.vscam.service.BridgeService;
import vstc.vscam.utils.LogTools;
import vstc.vscam.utils.ToastUtils;

public class TimeFragment extends Fragment {
    private View mView;
    private RecordSliderView my_timebar_view;
    private RelativeLayout rl_choose_date;
    /**
     * True from the first onBarMove to OnBarMoveFinish, and cleared by setListdata. go does
     * nothing while it is set, so outside time updates do not move the bar during a drag.
     */
    private boolean isMoving=false;
    /**
     * Time used by the posted runnable in setListdata, after any clamp to the last record's start.
     */
    private long indexTime = 0;

    private static final long ONE_MINUTE_IN_MS = 60 * 1000;
    private static final long ONE_HOUR_IN_MS = ONE_MINUTE_IN_MS * 60;
    private static final long ONE_DAY_IN_MS = ONE_HOUR_IN_MS * 24;
    /**
     * Static, so shared by all instances; onDestroy resets it to 0.
     */
    public static long tempTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_time, container, false);
        my_timebar_view = (RecordSliderView) mView.findViewById(R.id.fragment_timebar_view);
        rl_choose_date = (RelativeLayout) mView.findViewById(R.id.rl_choose_date);
        // Lets the bar react to pinch scaling.
        my_timebar_view.setCanBeScaleGesture(true);
        setListenner();
        return mView;
    }

    private void setListenner() {
        rl_choose_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers clicks arriving after onDetach cleared the listener.
                if (slideListener != null) {
                    slideListener.onCalendarClick(true);
                }
            }
        });
    }

    /**
     * Finger distance in pixels when a second finger lands, compared with the distance when one
     * lifts.
     */
    private double nLenStart = 0;

    /**
     * If the record list has data, a time after the last record's start is clamped to that start.
     * Data flagged with an empty list leaves the time as it is.
     */
    public void setListdata(final RsTimeBarData mRsTimeBarData, long time) {
        isMoving=false;
        my_timebar_view.getScaleWidth();
        indexTime = time;
        if (mRsTimeBarData.isHasData() && mRsTimeBarData.getRecordList().size() > 0) {
            // Example: a last record starting at 10:00 and a time of 11:00 set indexTime to 10:00,
            // while 09:00 is kept.
            long maxTime = mRsTimeBarData.getRecordList().get(mRsTimeBarData.getRecordList().size() - 1).getStartTimeInMillisecond();
            if (time > maxTime) {
                indexTime = mRsTimeBarData.getRecordList().get(mRsTimeBarData.getRecordList().size() - 1).getStartTimeInMillisecond();
            }
        }

        LogTools.print("getSecondInPixe:" + my_timebar_view.getSecondInPixe() + "__________10min:" + my_timebar_view.getSecondInPixe() * 600.0);


        // The runnable reads the indexTime field when it runs, so a later setListdata call made
        // before it runs changes the time it uses. The window is set before the clips, and
        // listeners are reattached on each call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setBarAera(mRsTimeBarData, indexTime);
                setBarData(mRsTimeBarData, indexTime);
                setBarListenner();
            }
        });

    }

    private void setBarListenner() {
        my_timebar_view.setOnBarMoveListener(new OnBarMoveListener() {
            @Override
            public void onBarMove(long startTimeInMillisecond, long endTimeInMillisecond, long currentTimeInMillisecond) {
                // Each drag step also clears BridgeService's RTMP video and audio callbacks.
                isMoving = true;
                slideListener.onMvoing(currentTimeInMillisecond);
                BridgeService.setRtmpVideoCallback(null);
                BridgeService.setAudioRTMPCallback(null);
            }
            @Override
            public void OnBarMoveFinish(long startTimeInMillisecond, long endTimeInMillisecond, long currentTimeInMillisecond) {
                isMoving = false;
                slideListener.onMoveFinish(currentTimeInMillisecond);
            }
        });
        // Scaling steps do nothing here; only the end of scaling logs the bar's ranges.
        my_timebar_view.setOnBarScaledListener(new OnBarScaledListener() {
            @Override
            public void onBarScaled(long startTimeInMillisecond, long endTimeInMillisecond, long currentTimeInMillisecond) {
            }

            @Override
            public void onBarScaleFinish(long startTimeInMillisecond, long endTimeInMillisecond, long currentTimeInMillisecond) {
                LogTools.print("my_timebar_view==--------------------------------------");
                LogTools.print("my_timebar_view==most:" + (my_timebar_view.getMostRightTimeInMillisecond() - my_timebar_view.getMostLeftTimeInMillisecond()));
                LogTools.print("my_timebar_view==screen:" + (my_timebar_view.getScreenRightTimeInMillisecond() - my_timebar_view.getScreenLeftTimeInMillisecond()));
                LogTools.print("getSecondInPixe:" + my_timebar_view.getSecondInPixe() + "__________10min:" + my_timebar_view.getSecondInPixe() * 600.0);
            }
        });

        setOnTouchListener();
    }


    /**
     * Does nothing when the data is flagged empty; a flagged-but-empty or null list shows a toast
     * chosen by TimeJudgment instead of drawing clips.
     */
    private void setBarData(RsTimeBarData mRsTimeBarData, long time) {
        if (!mRsTimeBarData.isHasData()) {
            return;
        }
        //如果视频列表不为空的情况下 我们需要重新绘制一遍我们的时间条
        if (mRsTimeBarData.getRecordList() != null && mRsTimeBarData.getRecordList().size() > 0) {
            //绘制视频列表
            my_timebar_view.setRecordDataExistTimeClipsList(mRsTimeBarData.getRecordList());
            LogTools.print("绘制有视频部分：" + mRsTimeBarData.getRecordList().size() + "条数据" + "--Start=" + TimeStringUtils.getDateFormat(mRsTimeBarData.getRecordList().get(0).getStartTimeInMillisecond()) + "--End=" + TimeStringUtils.getDateFormat(mRsTimeBarData.getRecordList().get(mRsTimeBarData.getRecordList().size() - 1).getEndTimeInMillisecond()));
        } else {
            //没有视频列表时按时间给出提示
            LogTools.print("没有视频列表的情况下");
          TimeJudgment(time);
        }
    }

    /**
     * In the 7-day cycle a time more than 7 days before now, and in the 30-day cycle a time
     * earlier than 30 days before now, shows the out-of-range toast and returns false. Otherwise
     * the no-video toast is shown and true returned. Example: in the 7-day cycle, a time 8 days
     * ago is out of range.
     */
    private boolean TimeJudgment(long time) {
        if(CloudStorageActivity.is7DayCycle) {
            if (System.currentTimeMillis() - time > ONE_DAY_IN_MS * 7) {
                ToastUtils.showToast(getActivity(), getActivity().getString(R.string.cloud_out_of_range));
                return false;
            }
        }else{
            if (System.currentTimeMillis() - ONE_DAY_IN_MS * 30 > time) {
                ToastUtils.showToast(getActivity(), getActivity().getString(R.string.cloud_out_of_range));
                return false;
            }
        }
        ToastUtils.showInThread(getActivity(), getActivity().getString(R.string.cloud_novideo_try));
        return true;
    }


    //根据时间设置时间轴的范围和当前位置，起点不早于云存储周期
    private void setBarAera(RsTimeBarData bean, long time) {
        // start holds the later bound and end the earlier, and they are passed to the bar as end
        // then start. With data the window runs from 3 days before time to 2 days after it. A time
        // of 0 is replaced by the later bound computed here, before any clamp below.
        if (bean.isHasData()) {
            long start = time + ONE_DAY_IN_MS * 2;
            long end = time - ONE_DAY_IN_MS * 3;
            if (time == 0) {
                time = start;
            }
            // If the earlier bound falls before now minus the cycle, it is moved to that point and
            // the later bound is set 5.5 days after it. In the 7-day cycle the window becomes now
            // minus 7 days to now minus 1.5 days.
            if (end < (System.currentTimeMillis() - cycleDayLimit())) {
                end = System.currentTimeMillis() - cycleDayLimit();
                start = end + ONE_DAY_IN_MS * 5 + ONE_HOUR_IN_MS * 12;
            }
            my_timebar_view.initTimebarLengthAndPosition(end, start, time);
            my_timebar_view.setMiddleCursorVisible(false);
            my_timebar_view.setScaleWidth();
        } else {//没有视频数据的情况下
            // Without data the window runs from 3 days before time to 2.5 days after it, clamped
            // the same way; a time of 0 leaves the bar unchanged.
            if (time != 0) {
                long start = time + ONE_DAY_IN_MS * 2 + ONE_HOUR_IN_MS * 12;
                long end = time - ONE_DAY_IN_MS * 3;
                if (end < (System.currentTimeMillis() - cycleDayLimit())) {
                    end = System.currentTimeMillis() - cycleDayLimit();
                    start = end + ONE_DAY_IN_MS * 5 + ONE_HOUR_IN_MS * 12;
                }
                my_timebar_view.initTimebarLengthAndPosition(end, start, time);
                my_timebar_view.setMiddleCursorVisible(false);
                my_timebar_view.setScaleWidth();
            }
        }
    }

    //云存储周期的时长
    private long cycleDayLimit() {
        // Length of the storage period in milliseconds, from the shared cycle flag.
        if(CloudStorageActivity.is7DayCycle){
            return ONE_DAY_IN_MS * 7;
        }else {
            return ONE_DAY_IN_MS * 30;
        }
    }

    public long getCurrentTime() {
        return my_timebar_view.getCurrentTimeInMillisecond();
    }

    /**
     * Watches two-finger gestures without consuming them: returning false lets the bar handle the
     * event too.
     */
    private void setOnTouchListener() {
        my_timebar_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //a：首先获取这个多点触摸的点数

                int PointersCount = event.getPointerCount();
                event.getAction();
                // Only a second finger landing with exactly two pointers down starts a
                // measurement.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && 2 == PointersCount) {

                    for (int i = 0; i < PointersCount; i++) {
                        float x = event.getX(i);
                        float y = event.getY(i);
                        Point point = new Point((int) x, (int) y);
                    }
                    // Distance from truncated coordinates, e.g. dx 30 and dy 40 give 50.
                    int nLengthX = Math.abs((int) event.getX(0) - (int) event.getX(1));
                    int nLengthY = Math.abs((int) event.getY(0) - (int) event.getY(1));
                    nLenStart = Math.sqrt((double) nLengthX * nLengthX + (double) nLengthY * nLengthY);
                } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP && 2 == PointersCount) {


                    for (int i = 0; i < PointersCount; i++) {
                        float x = event.getX(i);
                        float y = event.getY(i);
                        Point tempPoint = new Point((int) x, (int) y);
                    }

                    int nLengthX = Math.abs((int) event.getX(0) - (int) event.getX(1));
                    int nLengthY = Math.abs((int) event.getY(0) - (int) event.getY(1));
                    double nLenEnd = Math.sqrt((double) nLengthX * nLengthX + (double) nLengthY * nLengthY);
                    // Fingers ending farther apart report true; equal or closer report false.
                    if (nLenEnd > nLenStart) {

                        slideListener.isZooOut(true);
                    } else {

                        slideListener.isZooOut(false);
                    }
                }

                return false;
            }

        });
    }


    /**
     * Set in onAttach and cleared in onDetach.
     */
    public SliderViewListener slideListener;

    public interface SliderViewListener {

        void onMoveFinish(long time);

        void onMvoing(long time);

        void onCalendarClick(boolean isClick);

        void isZooOut(boolean isZoomOut);

        void onZooFinish();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at attach time rather than at the
        // first callback.
        if (context instanceof SliderViewListener) {
            slideListener = (SliderViewListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement MyTimeListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        slideListener = null;
    }

    public void go(final long time) {
        if(!isMoving) {
            // The view update runs on the main thread; the null check covers the view field not
            // yet being set.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (my_timebar_view == null) {
                        return;
                    }
                    my_timebar_view.setCurrentTimeInMillisecond(time);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tempTime = 0;
    }


    /**
     * Delegates to the bar, so it needs onCreateView to have run first.
     */
    public boolean isCanBeScaleGesture() {
        return my_timebar_view.isCanBeScaleGesture();
    }

}
