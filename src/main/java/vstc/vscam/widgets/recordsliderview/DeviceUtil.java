package vstc.vscam.widgets.recordsliderview;

import android.content.res.Resources;

/**
 * Screen-density conversion without a Context, from the system display metrics.
 */
public class DeviceUtil {

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
