/*
 * Creates smart-life scene storage as smartlife_scene.db at schema version 1. SceneDao and
 * SceneNameDao each open it through their own helper instance.
 */
package com.example.smartlife.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The scene tables: the scene names, and the device actions each scene runs.
 */
public class SceneDbHelper extends SQLiteOpenHelper {
    public static final String SCENE_NAME = "scene_name";
    public static final String SCENE_ACTION = "scene_action";

    public SceneDbHelper(Context context) {
        super(context, "smartlife_scene.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE rejects a second row with the same scene name instead of storing a duplicate.
        db.execSQL("CREATE TABLE " + SCENE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
        // Actions point to their scene by name text, not by _id, and one MAC may appear in many
        // rows.
        db.execSQL("CREATE TABLE " + SCENE_ACTION + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, scene TEXT,"
                + " mac TEXT, devname TEXT, action TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
