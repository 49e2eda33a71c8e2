/*
 * Converts dp to pixels, rounded: 10 dp at density 2.75 gives 27.5 + 0.5, so 28.
 */
package vstc.vscam.utils;

import android.content.Context;

/**
 * Screen size helpers.
 */
public class ScreenUtils {

    public static int dipConvertPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
