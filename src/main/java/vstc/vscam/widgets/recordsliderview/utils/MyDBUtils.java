package vstc.vscam.widgets.recordsliderview.utils;

import android.content.Context;

import com.common.util.MySharedPreferenceUtil;

/**
 * The logged-in user's own local database.
 */
public class MyDBUtils {

    /** Makes the database of the user now logged in (named after the user id). */
    public static void createDb(Context context) {
        String userid = MySharedPreferenceUtil.getString(context, "userid", "");
        context.openOrCreateDatabase("vscam_" + userid + ".db", Context.MODE_PRIVATE, null).close();
    }
}
