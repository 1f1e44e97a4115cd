package com.veltarex.veltarex.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltarex.veltarex.model.AdConfig;

/**
 * The ad store: the status and url of each ad slot, kept in SQLite
 */
public class AdConfigManager extends SQLiteOpenHelper {
    private static final String TABLE = "ad_config";
    private SQLiteDatabase database;

    public AdConfigManager(Context context) {
        super(context, "adconfig.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, status TEXT, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Function to open the ad store
     */
    public void open() {
        database = getWritableDatabase();
    }

    /**
     * Function to read one ad slot; one that the store does not hold has an empty status
     */
    public AdConfig getAdConfig(int slot) {
        try (Cursor cursor = database.query(TABLE, new String[]{"status", "url"}, "_id = ?",
                new String[]{String.valueOf(slot)}, null, null, null)) {
            return cursor.moveToFirst() ? new AdConfig(cursor.getString(0), cursor.getString(1)) : new AdConfig();
        }
    }

    /**
     * Function to save one ad slot, replacing what the store held for it
     */
    public void saveAdConfig(int slot, AdConfig adConfig) {
        ContentValues values = new ContentValues();
        values.put("_id", slot);
        values.put("status", adConfig.getStatus());
        values.put("url", adConfig.getUrl());
        database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
