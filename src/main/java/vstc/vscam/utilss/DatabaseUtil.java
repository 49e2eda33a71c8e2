package vstc.vscam.utilss;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The app's local camera database.
 */
public class DatabaseUtil {
    private final Context context;

    public DatabaseUtil(Context context) {
        this.context = context;
    }

    /** The cameras' table (id, MAC address, push string) in the account's database. */
    private SQLiteDatabase db;

    public void open() {
        db = context.openOrCreateDatabase(dbName == null ? "vscam_camera.db" : dbName, Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS cameralist (did TEXT PRIMARY KEY, cameramac TEXT, push2 TEXT)");
    }

    public void close() {
        db.close();
    }

    /** The camera's push string, "" when it has none. */
    public String fetchAllCamerasPush(String did) {
        Cursor c = db.rawQuery("SELECT push2 FROM cameralist WHERE did = ?", new String[]{did});
        try {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    /** Rows with the camera's "cameramac" column. */
    public Cursor getCameraMac(String did) {
        return db.rawQuery("SELECT cameramac FROM cameralist WHERE did = ?", new String[]{did});
    }

    /** The name of the current account's database file, shared by every instance. */
    private static String dbName;

    public void setDbName(String name) {
        dbName = name;
    }
}
