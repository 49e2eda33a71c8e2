package vstc.vscam.utilss;

import android.content.Context;

/**
 * The app's local camera database.
 */
public class DatabaseUtil {
    private final Context context;

    public DatabaseUtil(Context context) {
        this.context = context;
    }
}
