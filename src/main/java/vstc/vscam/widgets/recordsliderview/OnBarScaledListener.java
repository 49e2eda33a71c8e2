/*
 * Callbacks for each scaling step and its end, each with three millisecond times.
 */
package vstc.vscam.widgets.recordsliderview;

public interface OnBarScaledListener {

    void onBarScaled(long startTimeInMillisecond, long endTimeInMillisecond, long currentTimeInMillisecond);

    void onBarScaleFinish(long startTimeInMillisecond, long endTimeInMillisecond, long currentTimeInMillisecond);

}
