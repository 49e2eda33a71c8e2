package vstc.vscam.bean;

import vstc.vscam.widgets.recordsliderview.RecordAlarmTimeSegment;

/**
 * The recording picked for a time on the time bar: its index in the day's list and the segment.
 */
public class CheckTimeBean {
    private final int position;
    private final RecordAlarmTimeSegment segment;

    public CheckTimeBean(int position, RecordAlarmTimeSegment segment) {
        this.position = position;
        this.segment = segment;
    }

    public int getPosition() {
        return position;
    }

    public RecordAlarmTimeSegment getSegment() {
        return segment;
    }
}
