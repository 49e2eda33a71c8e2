package vstc.vscam.widgets.recordsliderview;

import java.io.Serializable;

/**
 * One recording segment on the time bar: its start and end in milliseconds.
 */
public class RecordAlarmTimeSegment implements Serializable {
    private final long startTimeInMillisecond;
    private final long endTimeInMillisecond;

    public RecordAlarmTimeSegment(long startTimeInMillisecond, long endTimeInMillisecond) {
        this.startTimeInMillisecond = startTimeInMillisecond;
        this.endTimeInMillisecond = endTimeInMillisecond;
    }

    public long getStartTimeInMillisecond() {
        return startTimeInMillisecond;
    }

    public long getEndTimeInMillisecond() {
        return endTimeInMillisecond;
    }
}
