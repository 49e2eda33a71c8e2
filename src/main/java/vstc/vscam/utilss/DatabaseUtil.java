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

    /** The name of the current account's database file, shared by every instance. */
    private static String dbName;

    public void setDbName(String name) {
        dbName = name;
    }
}
