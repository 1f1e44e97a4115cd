/*
 * Opens the version-1 "FeedData.db" database and creates its entries table on first open;
 * PollActivity reads links from it and the tests insert rows.
 */
package com.veltarex.veltarex.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

/**
 * The feed database; its table entries holds the feed entries
 */
public class FeedDatabaseHelper extends SQLiteOpenHelper {

    public FeedDatabaseHelper(Handler handler, Context context) {
        super(context, "FeedData.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT gives each inserted row a new _id, which deep-link uris end with.
        db.execSQL("CREATE TABLE entries (_id INTEGER PRIMARY KEY AUTOINCREMENT, feedid INTEGER, guid TEXT, link TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
