/*
 * Drives the record-slider widgets under Robolectric. CloudSelectView is laid out, drawn on a
 * bitmap canvas and fed synthetic touch events, while its listener's latest (total, left, right)
 * report is captured. SliderHelper's pinch scaling is checked through the mode and length its
 * callback receives. Touches come only after a draw, since the right handle is placed on the first
 * draw.
 */
package vstc.vscam.widgets.recordsliderview;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordSliderWidgetsTest {

    /**
     * Overwritten by every listener call, so each assert sees only the most recent report.
     */
    private final int[] reported = new int[3];

    private CloudSelectView laidOut(int width) {
        CloudSelectView view = new CloudSelectView(RuntimeEnvironment.getApplication());
        view.setDaraListenner(new CloudSelectView.OnDaraListenner() {
            @Override
            public void call(int total, int left, int right) {
                reported[0] = total;
                reported[1] = left;
                reported[2] = right;
            }
        });
        view.layout(0, 0, width, 40);
        // This first draw is what places the right handle, so touches must come after it.
        view.draw(new Canvas(Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888)));
        return view;
    }

    private static void touch(CloudSelectView view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time equals event time and y stays at 20, the middle of the 40-pixel-high view;
        // only x varies between events.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, 20, 0));
    }

    @Test
    public void handlesSelectARangeAfterResetWidth() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        CloudSelectView view = laidOut(276);
        parent.addView(view, new FrameLayout.LayoutParams(10, 40));
        // After resetWidth(200) the reported total is 200, although the view was laid out 276 wide
        // and the parent gave it 10.
        view.resetWidth(200);
        view.draw(new Canvas(Bitmap.createBitmap(276, 40, Bitmap.Config.ARGB_8888)));
        touch(view, MotionEvent.ACTION_DOWN, 20);
        touch(view, MotionEvent.ACTION_MOVE, 60);
        // Dragging the left handle from x 20 to 60 reports left 79 against the total of 200.
        assertArrayEquals(new int[]{200, 79, 238}, reported);
        touch(view, MotionEvent.ACTION_UP, 60);
        touch(view, MotionEvent.ACTION_DOWN, 250);
        touch(view, MotionEvent.ACTION_MOVE, 200);
        // Left stays at 79 after ACTION_UP, and the right handle, dragged from 250 to 200, now
        // reports 181.
        assertArrayEquals(new int[]{200, 79, 181}, reported);
    }

    @Test
    public void rightHandleIsPlacedOnFirstDrawAndCancelEndsADrag() {
        CloudSelectView view = laidOut(276);
        touch(view, MotionEvent.ACTION_DOWN, 20);
        // CANCEL ends the left-handle drag without moving it. The later report keeps the initial
        // left of 38, and only the right value changes.
        touch(view, MotionEvent.ACTION_CANCEL, 20);
        touch(view, MotionEvent.ACTION_DOWN, 250);
        touch(view, MotionEvent.ACTION_MOVE, 200);
        assertArrayEquals(new int[]{200, 38, 181}, reported);
    }

    @Test
    public void pinchPicksTheTickLevel() {
        SliderHelper helper = SliderHelper.L();
        // The tick criteria are built before any scaling; 1080 is the view length that the calls
        // below pass in.
        helper.initTimebarTickCriterionMap(1080, 600);
        final int[] picked = new int[2];
        SliderHelper.ScaleFactorCallBack callBack = new SliderHelper.ScaleFactorCallBack() {
            @Override
            public void call(int mode, int scaledViewLength) {
                picked[0] = mode;
                picked[1] = scaledViewLength;
            }
        };
        // Factor 2 from 1080 would give 2160, but the result stays at mode 0 and 1080, so zooming
        // in is capped there. Factor 0.5 halves the length to 540 at mode 1.
        helper.scaleTimebarByFactor(1080, 0, 2f, callBack);
        assertArrayEquals(new int[]{0, 1080}, picked);
        helper.scaleTimebarByFactor(1080, 0, 0.5f, callBack);
        assertArrayEquals(new int[]{1, 540}, picked);
        // With 80 as the second argument and factor 0.005, the result is mode 2 at length 30.
        helper.scaleTimebarByFactor(1080, 80, 0.005f, callBack);
        assertArrayEquals(new int[]{2, 30}, picked);
        // Clearing the mode first shows that factor 1 still calls back, with mode 0 and 1080,
        // instead of leaving the old values in place.
        picked[0] = -1;
        helper.scaleTimebarByFactor(1080, 0, 1f, callBack);
        assertArrayEquals(new int[]{0, 1080}, picked);
    }
}
