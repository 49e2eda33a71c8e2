/*
 * Looks up scene names in the scene_name table, opening and closing the database on every call.
 */
package com.example.smartlife.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The names of the user's scenes.
 */
public class SceneNameDao {
    private final SceneDbHelper helper;

    public SceneNameDao(Context context) {
        helper = new SceneDbHelper(context);
    }

    /**
     * The scene's name when the scene exists, else null.
     */
    public String getScene(String name) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // The name is bound as a selection argument, so quotes inside it need no escaping.
        Cursor cursor = db.query(SceneDbHelper.SCENE_NAME, new String[]{"name"}, "name = ?", new String[]{name},
                null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
            db.close();
        }
    }
}
