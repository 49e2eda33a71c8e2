/*
 * Opens smart_dev.db at schema version 1 and creates its devices table. OneDev and DevLocationInfo
 * open it through a new helper on each query.
 */
package elle.home.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The smart-home device table: one row a device, found by its MAC.
 */
public class DevDbHelper extends SQLiteOpenHelper {
    public static final String TABLE = "devices";

    public DevDbHelper(Context context) {
        super(context, "smart_dev.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // mac is a UNIQUE integer, so each device has at most one row. OneDev reads remote back as
        // true whenever it is nonzero.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, mac INTEGER UNIQUE,"
                + " type INTEGER, ver INTEGER, devname TEXT, remoteip TEXT, remoteport INTEGER, remote INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
