package elle.home.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * One smart-home device: its MAC, kind, firmware version, name and the address it answers on.
 */
public class OneDev {
    public long mac;
    public byte type;
    public byte ver;
    public String devname;
    /** The device's address and port; 255.255.255.255 while it has not been found on the LAN. */
    public InetAddress remoteip;
    public int remoteport;
    /** Whether the device is reached through the cloud rather than on the LAN. */
    public boolean remote;

    /**
     * Fills this device from its row in the device table; without a row nothing changes.
     */
    public void getFromDatabase(long mac, Context context) {
        SQLiteDatabase db = new DevDbHelper(context).getReadableDatabase();
        Cursor cursor = db.query(DevDbHelper.TABLE, null, "mac = ?", new String[]{String.valueOf(mac)},
                null, null, null);
        try {
            if (cursor.moveToFirst()) {
                read(cursor);
            }
        } finally {
            cursor.close();
            db.close();
        }
    }

    void read(Cursor c) {
        mac = c.getLong(c.getColumnIndexOrThrow("mac"));
        type = (byte) c.getInt(c.getColumnIndexOrThrow("type"));
        ver = (byte) c.getInt(c.getColumnIndexOrThrow("ver"));
        devname = c.getString(c.getColumnIndexOrThrow("devname"));
        try {
            remoteip = InetAddress.getByName(c.getString(c.getColumnIndexOrThrow("remoteip")));
        } catch (UnknownHostException e) {
            remoteip = null;
        }
        remoteport = c.getInt(c.getColumnIndexOrThrow("remoteport"));
        remote = c.getInt(c.getColumnIndexOrThrow("remote")) != 0;
    }

    public InetAddress getIp() {
        return remoteip;
    }

    public int getPort() {
        return remoteport;
    }

    public boolean getDevRemote() {
        return remote;
    }

    /** Deletes every device of the table (on a change of account). */
    public int delFromDatabaseAll(Context context) {
        SQLiteDatabase db = new DevDbHelper(context).getWritableDatabase();
        try {
            return db.delete(DevDbHelper.TABLE, null, null);
        } finally {
            db.close();
        }
    }
}
