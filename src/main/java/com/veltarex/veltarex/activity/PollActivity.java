package com.veltarex.veltarex.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.veltarex.veltarex.provider.FeedDatabaseHelper;

/**
 * The quiz or poll page (extra "poll"), a link (poll "dynamic" with extra "dynamicUrl"),
 * or the link of the feed entry whose uri it views
 */
public class PollActivity extends WebPageActivity {

    @Override
    protected String pageUrl() {
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            return entryLink(ContentUris.parseId(intent.getData()));
        }
        String poll = intent.getStringExtra("poll");
        return "dynamic".equals(poll) ? intent.getStringExtra("dynamicUrl") : serverPage(poll);
    }

    /**
     * Function to read the link of a feed entry
     */
    private String entryLink(long entryId) {
        SQLiteDatabase database = new FeedDatabaseHelper(new Handler(), getApplicationContext()).getReadableDatabase();
        try (Cursor cursor = database.query("entries", new String[]{"link"}, "_id = ?",
                new String[]{String.valueOf(entryId)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : "about:blank";
        } finally {
            database.close();
        }
    }
}
