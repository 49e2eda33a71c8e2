package vstc.vscam.utilss;

import android.content.ContentValues;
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
        db.execSQL("CREATE TABLE IF NOT EXISTS cameralist (did TEXT PRIMARY KEY, cameramac TEXT, push2 TEXT, name TEXT, callid TEXT, pwd TEXT,"
                + " channel TEXT, user TEXT, userpwd TEXT, port TEXT, push TEXT, permission TEXT, securitypwd TEXT, lawspwd TEXT, dualauth INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS videopic (_id INTEGER PRIMARY KEY AUTOINCREMENT, did TEXT, filepath TEXT, type TEXT, time TEXT)");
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

    /** Notes a recorded video or picture file of a camera; the row id. */
    public long createVideoOrPic(String did, String filePath, String type, String time) {
        ContentValues v = new ContentValues();
        v.put("did", did);
        v.put("filepath", filePath);
        v.put("type", type);
        v.put("time", time);
        return db.insert("videopic", null, v);
    }

    /** Adds a camera (or replaces its row); the row id. */
    public long createCamera(String did, String name, String callid, String pwd, String channel, String user, String userPwd, String port, String push) {
        ContentValues v = new ContentValues();
        String[] cols = {"did", "name", "callid", "pwd", "channel", "user", "userpwd", "port", "push"};
        String[] vals = {did, name, callid, pwd, channel, user, userPwd, port, push};
        for (int i = 0; i < cols.length; i++) {
            v.put(cols[i], vals[i]);
        }
        return db.insertWithOnConflict("cameralist", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Rows of every camera: column 0 the id, column 1 the password. */
    public Cursor getPwdCamera() {
        return db.rawQuery("SELECT did, pwd FROM cameralist", null);
    }

    /** Rows of every camera: the id, name, user and password. */
    public Cursor fetchAllCameras() {
        return db.rawQuery("SELECT did, name, user, pwd FROM cameralist", null);
    }

    public void deleteCamera(String did) {
        db.delete("cameralist", "did = ?", new String[]{did});
    }

    public void updateCameraPermission(String did, String permission) {
        update(did, "permission", permission);
    }

    public void updateCameraSecurityPwd(String did, String pwd) {
        update(did, "securitypwd", pwd);
    }

    public void updateCameraPwd(String did, String pwd) {
        update(did, "pwd", pwd);
    }

    public void updateCameraName(String did, String name) {
        update(did, "name", name);
    }

    public void updateCameraLawsPwd(String did, String pwd) {
        update(did, "lawspwd", pwd);
    }

    public void updateCameraDualAuthentication(String did, int status) {
        update(did, "dualauth", String.valueOf(status));
    }

    public String fetchAllCameraPermission(String did) {
        return fetch(did, "permission");
    }

    public String getCameraSecurityPwd(String did) {
        return fetch(did, "securitypwd");
    }

    public String fetchAllCameraPwd(String did) {
        return fetch(did, "pwd");
    }

    public String fetchAllCameraLawsPwd(String did) {
        return fetch(did, "lawspwd");
    }

    private void update(String did, String column, String value) {
        ContentValues v = new ContentValues();
        v.put(column, value);
        db.update("cameralist", v, "did = ?", new String[]{did});
    }

    /** The column's value for the camera, "" when it has none. */
    private String fetch(String did, String column) {
        Cursor c = db.rawQuery("SELECT " + column + " FROM cameralist WHERE did = ?", new String[]{did});
        try {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }
}
