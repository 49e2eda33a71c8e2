package vstc2.utils;

import android.app.Activity;

public class SystemUtil {

    /** The activity is still shown: not finishing and not destroyed. */
    public static boolean checkActivityIsSurvive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
