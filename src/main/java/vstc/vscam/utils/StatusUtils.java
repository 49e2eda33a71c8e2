/*
 * Holds one shared instance whose setColor paints the given activity's status bar white.
 */
package vstc.vscam.utils;

import android.app.Activity;
import android.graphics.Color;

/**
 * The status bar's colour.
 */
public class StatusUtils {
    public enum Theme {
        White
    }

    /**
     * Built eagerly and reached through getIns.
     */
    private static final StatusUtils INSTANCE = new StatusUtils();

    public static StatusUtils getIns() {
        return INSTANCE;
    }

    public void setColor(Activity activity, Theme theme) {
        activity.getWindow().setStatusBarColor(Color.WHITE);
    }
}
