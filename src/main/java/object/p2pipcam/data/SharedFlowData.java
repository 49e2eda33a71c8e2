/*
 * Stores the counted byte totals for mobile and Wi-Fi traffic in a private preferences file, under
 * separate keys.
 */
package object.p2pipcam.data;

import android.content.Context;

/**
 * The data traffic counted over the mobile network and over Wi-Fi.
 */
public class SharedFlowData {
    private static final String SHARE_NAME = "flow_data";

    public static void setSharedPreference3gFlowData(long bytes, Context context) {
        // apply writes in the background, and each call overwrites the stored total rather than
        // adding to it.
        context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE).edit().putLong("flow_3g", bytes).apply();
    }

    public static void setSharedPreferencewifiFlowData(long bytes, Context context) {
        context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE).edit().putLong("flow_wifi", bytes).apply();
    }
}
