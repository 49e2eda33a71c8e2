/*
 * Wraps a small SQLite file with two tables: the last token for each login type and user, and the
 * local database name for each user. open must be called before any query or write, because db is
 * null until then. close closes the helper's connection.
 */
package vstc.vscam.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The last server token of each login (login type and user name).
 */
public class LoginTokenDB {
    private static final String TABLE = "login_token";
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public LoginTokenDB(Context context) {
        // The application context is used so the helper does not hold an activity.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "login_token.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The composite primary key allows one row per type and user. Both tables are
                // created in this single onCreate, so they exist together from version 1.
                db.execSQL("CREATE TABLE " + TABLE + " (type TEXT NOT NULL, user TEXT NOT NULL, token TEXT, PRIMARY KEY (type, user))");
                db.execSQL("CREATE TABLE " + DB_NAME_TABLE + " (user TEXT PRIMARY KEY, dbname TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /** The stored token, or "0" when there is none. */
    public String getLastLoginToken(String loginType, String user) {
        // The user goes through String.valueOf, so a null user is matched as the text "null".
        Cursor c = db.query(TABLE, new String[]{"token"}, "type=? AND user=?", new String[]{loginType, String.valueOf(user)}, null, null, null);
        try {
            // A missing row and a null token both give "0".
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "0";
        } finally {
            c.close();
        }
    }

    public void saveFristLoginToken(String loginType, String user, String token) {
        ContentValues v = new ContentValues();
        v.put("type", loginType);
        v.put("user", String.valueOf(user));
        v.put("token", token);
        // CONFLICT_IGNORE keeps any existing row, so this writes only the first token for a type
        // and user; later tokens go through updateLastLoginToken.
        db.insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void updateLastLoginToken(String loginType, String user, String token) {
        ContentValues v = new ContentValues();
        v.put("token", token);
        // update changes nothing when no row exists, so saveFristLoginToken must have run for this
        // pair first.
        db.update(TABLE, v, "type=? AND user=?", new String[]{loginType, String.valueOf(user)});
    }

    /** Each account's local database name. */
    private static final String DB_NAME_TABLE = "login_dbname";

    /** The database name kept for this account, or null. */
    public String getDBNameByLoginUser(String user) {
        Cursor c = db.query(DB_NAME_TABLE, new String[]{"dbname"}, "user=?", new String[]{String.valueOf(user)}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public void saveDBNameByLoginUser(String user, String dbName) {
        ContentValues v = new ContentValues();
        v.put("user", String.valueOf(user));
        v.put("dbname", dbName);
        // CONFLICT_REPLACE overwrites any name stored earlier for the user.
        db.insertWithOnConflict(DB_NAME_TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
