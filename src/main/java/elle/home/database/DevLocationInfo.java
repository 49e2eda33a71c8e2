package elle.home.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the smart-home devices the user has added.
 */
public class DevLocationInfo {

    /**
     * Every device in the order it was added, as a list the caller may change.
     */
    public static List<OneDev> getAllDev(Context context) {
        List<OneDev> devs = new ArrayList<OneDev>();
        SQLiteDatabase db = new DevDbHelper(context).getReadableDatabase();
        Cursor cursor = db.query(DevDbHelper.TABLE, null, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                OneDev dev = new OneDev();
                dev.read(cursor);
                devs.add(dev);
            }
        } finally {
            cursor.close();
            db.close();
        }
        return devs;
    }

    public DevLocationInfo(Context context) {
    }
}
