/*
 * Callbacks for each drag step and the drag's end, each with three millisecond times.
 */
package vstc.vscam.widgets.recordsliderview;

public interface OnBarMoveListener {
    void onBarMove(long startTimeInMillisecond, long endTimeInMillisecond, long currentTimeInMillisecond);

    void OnBarMoveFinish(long startTimeInMillisecond, long endTimeInMillisecond, long currentTimeInMillisecond);
}
