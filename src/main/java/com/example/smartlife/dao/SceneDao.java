package com.example.smartlife.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The device actions of the scenes.
 */
public class SceneDao {
    private final SceneDbHelper helper;

    public SceneDao(Context context) {
        helper = new SceneDbHelper(context);
    }

    /**
     * Adds to the scene the action for the device with this MAC.
     */
    public void addAction(String scene, String mac, String devname, String action) {
        ContentValues values = new ContentValues();
        values.put("scene", scene);
        values.put("mac", mac);
        values.put("devname", devname);
        values.put("action", action);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert(SceneDbHelper.SCENE_ACTION, null, values);
        db.close();
    }
}
