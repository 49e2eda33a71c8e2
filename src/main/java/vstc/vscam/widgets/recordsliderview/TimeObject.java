/*
 * Serializable holder for a list of RecordAlarmTimeSegment. The list is kept by reference, so
 * later changes to it are seen both through the getter and by the caller.
 */
package vstc.vscam.widgets.recordsliderview;

import java.io.Serializable;
import java.util.List;

public class TimeObject implements Serializable {
    private List<RecordAlarmTimeSegment> recordDataList;

    public TimeObject(List<RecordAlarmTimeSegment> recordDataList) {
        this.recordDataList = recordDataList;
    }

    public List<RecordAlarmTimeSegment> getRecordDataList() {
        return recordDataList;
    }

    public void setRecordDataList(List<RecordAlarmTimeSegment> recordDataList) {
        this.recordDataList = recordDataList;
    }
}
