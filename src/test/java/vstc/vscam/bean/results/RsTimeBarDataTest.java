/*
 * Tests how RsTimeBarData maps a dragged time on the record bar to one of three recording segments
 * through checkTime's callback. pick keeps the bean the callback delivers, checks that its segment
 * is the one getSegment gives for its position, and returns that position.
 */
package vstc.vscam.bean.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import vstc.vscam.activity.CloudStorageActivity;
import vstc.vscam.bean.CheckTimeBean;
import vstc.vscam.rx.RxOnFinishListenner;
import vstc.vscam.widgets.recordsliderview.RecordAlarmTimeSegment;

@RunWith(RobolectricTestRunner.class)
public class RsTimeBarDataTest {

    /**
     * The segments are 10000–20000, 30000–40000 and 50000–60000 ms. With the 2000 ms look-ahead, a
     * drag to 33000 checks 35000, which lies inside segment 1.
     */
    private final RsTimeBarData data = new RsTimeBarData(Arrays.asList(
            new RecordAlarmTimeSegment(10000, 20000),
            new RecordAlarmTimeSegment(30000, 40000),
            new RecordAlarmTimeSegment(50000, 60000)), 10000, 60000);

    /** The picked index for a dragged time; checkTime looks 2000 ms later. */
    private int pick(long dragged) {
        // A one-element array lets the callback hand the bean out; reading it right after
        // checkTime relies on the callback having run by then.
        final CheckTimeBean[] out = new CheckTimeBean[1];
        data.checkTime(dragged, new RxOnFinishListenner<CheckTimeBean>() {
            @Override
            public void onFinish(CheckTimeBean bean) {
                out[0] = bean;
            }
        });
        assertEquals(data.getSegment(out[0].getPosition()), out[0].getSegment());
        return out[0].getPosition();
    }

    @Test
    public void draggedTimePicksTheRecordingToPlay() {
        // It is set true first so that the assertFalse below shows checkTime clears it.
        CloudStorageActivity.isVideoSeekPause = true;
        assertEquals(1, pick(33000));
        assertFalse(CloudStorageActivity.isVideoSeekPause);
        // 43000 checks 45000, in the gap after segment 1, and gets the next one, 2. 0 checks 2000,
        // before all segments, and gets 0. 90000 checks 92000, past the end, and gets the last, 2.
        assertEquals(2, pick(43000));
        assertEquals(0, pick(0));
        assertEquals(2, pick(90000));
    }

    @Test
    public void timeOnASegmentBoundaryPicksThatSegment() {
        // 30000 and 40000 are the start and end of segment 1, and 60000 is the end of segment 2,
        // so both ends of a segment count as inside.
        assertEquals(1, pick(28000));
        assertEquals(1, pick(38000));
        assertEquals(2, pick(58000));
    }
}
