/*
 * Holds the segment list and the overall start and end times of a recording time bar, shared
 * through a lazily created singleton. checkTime maps a dragged time to the index of the segment to
 * play and reports that index with its segment through a callback. setNoData and isHasData mark
 * and test the empty state that callers check before reading segments.
 */
package vstc.vscam.bean.results;

import java.io.Serializable;
import java.util.List;

import vstc.vscam.activity.CloudStorageActivity;
import vstc.vscam.bean.CheckTimeBean;
import vstc.vscam.rx.RxOnFinishListenner;
import vstc.vscam.utils.LogTools;
import vstc.vscam.widgets.recordsliderview.RecordAlarmTimeSegment;
import vstc.vscam.widgets.recordsliderview.TimeStringUtils;

public class RsTimeBarData implements Serializable {
    /**
     * checkTime assumes these segments are sorted by start time and do not overlap.
     */
    List<RecordAlarmTimeSegment> recordList;
    private long startTime;
    private long endTime;
    /**
     * Overwritten by each checkTime call and kept only between its steps.
     */
    private int mVideoPosition = 0;

    public RsTimeBarData(List<RecordAlarmTimeSegment> recordList, long startTime, long endTime) {
        this.recordList = recordList;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public RsTimeBarData() {
    }

    public List<RecordAlarmTimeSegment> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<RecordAlarmTimeSegment> recordList) {
        this.recordList = recordList;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return "RsTimeBarData{" +
                "startTime=" + TimeStringUtils.getDateFormat(startTime) +
                ", endTime=" + TimeStringUtils.getDateFormat(endTime) +
                '}';
    }

    /**
     * 定位time对应的视频位置
     * @param time 拖动选择的时间
     * @param dataReTime 返回计算结果的回调
     */
    public void checkTime(long time, RxOnFinishListenner<CheckTimeBean> dataReTime) {
        // Shifts the dragged time 2000 ms later before matching, so a drag to 4500 is tested as
        // 6500.
        time = time + 2000;
        List<RecordAlarmTimeSegment> recordList = this.getRecordList();
        // With a null or empty list, the callback is never called.
        if (recordList != null && recordList.size() > 0) {
            int lastIndex = recordList.size() - 1;
            mVideoPosition = 0;
            // Before the first segment the first plays; after the end of the last segment the last
            // plays; neither edge case touches isVideoSeekPause.
            if (time < recordList.get(0).getStartTimeInMillisecond()) {//如果滑动位置比第一个开始的事件还小则从0开始播
                mVideoPosition = 0;
                LogTools.print("游标在在数据左侧");
            } else if (time > recordList.get(lastIndex).getEndTimeInMillisecond()) {//如果最后一个结束时间都比时间轴时间小则从最后一个开始播放
                LogTools.print("游标在在数据右侧");
                mVideoPosition = recordList.size() - 1;
            } else {
                // A time exactly on a segment's start or end counts as inside that segment.
                for (int i = 0; i < recordList.size(); i++) {
                    // With segments 1000 to 5000 and 8000 to 12000, a shifted time of 6500 falls
                    // in the gap after index 0, so index 1 is chosen and playback starts at the
                    // next segment.
                    if (!(recordList.get(i).getStartTimeInMillisecond() <= time && recordList.get(i).getEndTimeInMillisecond() >= time)
                            && (i + 1) < recordList.size() && recordList.get(i).getEndTimeInMillisecond() < time && recordList.get(i + 1).getStartTimeInMillisecond() > time) {
                        //如果是黑条
                        LogTools.print("游标在在数据-黑-色位置");
                        CloudStorageActivity.isVideoSeekPause = false;
                        mVideoPosition = i + 1;
                        break;
                    } else if (recordList.get(i).getStartTimeInMillisecond() <= time && recordList.get(i).getEndTimeInMillisecond() >= time) {
                        //绿色条
                        mVideoPosition = i;
                        LogTools.print("游标在在数据-绿-色位置");
                        CloudStorageActivity.isVideoSeekPause = false;
                        break;
                    }
                }
            }
            // If no loop branch matched, the position stays at 0 from the reset above.
            LogTools.print("文件position--mVideoPosition=" + mVideoPosition);
            LogTools.print("即将播放的视频时间区域是：" + TimeStringUtils.getDateFormat(recordList.get(mVideoPosition).getStartTimeInMillisecond())
                    + "---" + TimeStringUtils.getDateFormat(recordList.get(mVideoPosition).getEndTimeInMillisecond()));
            dataReTime.onFinish(new CheckTimeBean(mVideoPosition, recordList.get(mVideoPosition)));
        }
    }

    public int getSize() {
        return getRecordList() == null ? 0 : getRecordList().size();
    }

    /**
     * Requires a non-null list and a position within 0 to getSize() minus 1.
     */
    public RecordAlarmTimeSegment getSegment(int position) {
        return getRecordList().get(position);
    }

    /**
     * Public, so code can replace or null the shared instance directly, bypassing getIns.
     */
    public static RsTimeBarData ins;

    public static RsTimeBarData getIns() {
        if (ins == null) {
            synchronized (RsTimeBarData.class) {
                if (ins == null) {
                    ins = new RsTimeBarData();
                }
            }
        }
        return ins;
    }

    /**
     * Zeroes the times as well as the list, because isHasData tests all three.
     */
    public void setNoData(){
        setRecordList(null);
        setStartTime(0);
        setEndTime(0);
    }

    /**
     * A non-null but empty list with non-zero times still counts as having data, so callers may
     * still see getSize return 0.
     */
    public boolean isHasData(){
        return  getRecordList() != null && getStartTime() != 0 && getEndTime() != 0;
    }
}
