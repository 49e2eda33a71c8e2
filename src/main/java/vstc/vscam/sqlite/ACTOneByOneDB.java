package vstc.vscam.sqlite;

import android.content.Context;

/**
 * The database of the one-by-one camera actions, kept per account.
 */
public class ACTOneByOneDB {
    /** The name of the current account's database file, shared by every instance. */
    private static String dbName;

    public ACTOneByOneDB(Context context) {
    }

    public void setDbName(String name) {
        dbName = name;
    }
}
