package elle.home.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A smart-home device of the account, kept in the local device table.
 */
public class OneDev {
    static final String DB_NAME = "smart_dev.db";
    static final String TABLE = "onedev";

    static SQLiteOpenHelper helper(Context context) {
        return new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, mac TEXT, devname TEXT, type INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Deletes every device of the table (on a change of account). */
    public int delFromDatabaseAll(Context context) {
        SQLiteOpenHelper h = helper(context);
        try {
            return h.getWritableDatabase().delete(TABLE, null, null);
        } finally {
            h.close();
        }
    }
}
