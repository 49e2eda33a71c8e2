/*
 * Wraps one SQLite table, dv_access, keyed by (did, id). open() builds a helper for the current
 * file name, which creates the table on first use, and holds a writable database that every other
 * method uses until close(). Call open() before any other method. Inserts replace a row with the
 * same key. Updates change only the named columns of the matching row and do nothing when no row
 * matches. Rows are read back ordered by add time.
 */
package vstc.vscam.mk.dvdoor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The DV accessories in a local SQLite file, one row per device (did) and accessory (id). Open
 * before use and close after; the file name can be chosen (for example per user).
 */
public class DvDbData {
    private static final String TABLE = "dv_access";
    /**
     * The column order of getAllNVSSensorFromDb's cursor: index 0 is did and index 12 is
     * defaultdata.
     */
    private static final String[] COLUMNS = {"did", "id", "name", "type", "param1", "param2", "param3",
            "addtimer", "linkage", "status", "address", "defaultlanguage", "defaultdata"};
    /**
     * Matches one accessory by its full primary key.
     */
    private static final String WHERE = "did=? AND id=?";

    private final Context context;
    /**
     * The default file name until setDbName changes it.
     */
    private String dbName = "dv_access.db";
    private SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public DvDbData(Context context) {
        this.context = context;
    }

    /** The file the next open() uses. */
    public void setDbName(String name) {
        dbName = name;
    }

    public DvDbData open() {
        // Version 1 with an empty onUpgrade: the schema is created once per file and never
        // migrated.
        helper = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (did TEXT, id TEXT, name TEXT, type INTEGER, param1 INTEGER,"
                        + " param2 INTEGER, param3 INTEGER, addtimer INTEGER, linkage INTEGER, status INTEGER,"
                        + " address TEXT, defaultlanguage TEXT, defaultdata TEXT, PRIMARY KEY (did, id))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // getWritableDatabase creates the file and runs onCreate when the file does not exist yet.
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        if (helper != null) {
            helper.close();
        }
        // Both fields are cleared, so open() can be called again later.
        helper = null;
        db = null;
    }

    /** Every accessory, columns in the order of COLUMNS, oldest first. */
    public Cursor getAllNVSSensorFromDb() {
        // Ordered by addtimer ascending, so the oldest accessory comes first.
        return db.query(TABLE, COLUMNS, null, null, null, null, "addtimer");
    }

    public void cleanDv(String did) {
        db.delete(TABLE, "did=?", new String[]{did});
    }

    public void addSensorToDb(String did, String id, int type, String address, String name, int param1, int param2,
                              int param3, long addTime, int linkage, int status, String defaultlanguage, String defaultdata) {
        ContentValues values = new ContentValues();
        values.put("did", did);
        values.put("id", id);
        values.put("name", name);
        values.put("type", type);
        values.put("param1", param1);
        values.put("param2", param2);
        values.put("param3", param3);
        values.put("addtimer", addTime);
        values.put("linkage", linkage);
        values.put("status", status);
        values.put("address", address);
        values.put("defaultlanguage", defaultlanguage);
        values.put("defaultdata", defaultdata);
        // CONFLICT_REPLACE means adding an accessory already stored for this did replaces the
        // whole row, addtimer included.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private void update(String did, String id, ContentValues values) {
        // When no row has this did and id, no rows change and no error is raised.
        db.update(TABLE, values, WHERE, new String[]{did, id});
    }

    /**
     * Only address and name change; the other columns keep their values.
     */
    public void updateParamsToDb(String did, String id, String address, String name) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("name", name);
        update(did, id, values);
    }

    public void updateTypeToDb(String did, String id, int type) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        update(did, id, values);
    }

    public void updateDefaultToDb(String did, String id, String defaultlanguage, String defaultdata) {
        ContentValues values = new ContentValues();
        values.put("defaultlanguage", defaultlanguage);
        values.put("defaultdata", defaultdata);
        update(did, id, values);
    }

    public void updateNameToDb(String did, String id, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        update(did, id, values);
    }

    public void updateLinkageToDb(String did, String id, int linkage) {
        ContentValues values = new ContentValues();
        values.put("linkage", linkage);
        update(did, id, values);
    }

    public void updateStatusToDb(String did, String id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        update(did, id, values);
    }

    public void deleteAccessToDb(String did, String id) {
        db.delete(TABLE, WHERE, new String[]{did, id});
    }
}
