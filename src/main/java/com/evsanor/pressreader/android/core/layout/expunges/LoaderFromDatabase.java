/*
 * Loads every expunge stored for the layout's library item and turns each row into an Expunge.
 * Each failure is logged, never thrown, so the reader always gets a list, possibly empty or
 * partial.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.di4.AppContainer;
import issue.layout.IssueLayout;
import issue.layout.PageRect;
import logging.Logger;

/** Reads back the expunges ExpungesParser stored for the layout's library item. */
public final class LoaderFromDatabase {
    private LoaderFromDatabase() {
    }

    public static List<Expunge> loadExpunges(IssueLayout layout) {
        List<Expunge> result = new ArrayList<>();
        SQLiteDatabase db = AppContainer.peekInstance().databaseHelper.openDatabase();
        // Without a database there is nothing to read: an empty list, not an error.
        if (db == null) return result;
        // The try-with-resources closes the cursor even when parsing a row throws.
        try (Cursor cursor = db.query("expunges", new String[]{"page", "rect"}, "my_library_item_id=?",
                new String[]{String.valueOf(layout.getIssue().serverId)}, null, null, null)) {
            while (cursor.moveToNext()) {
                // The page column holds the attribute text as stored; a non-number throws, the
                // catch below ends the loop, and only the rows read before it are returned.
                result.add(new Expunge(Integer.parseInt(cursor.getString(0)), PageRect.parse(cursor.getString(1))));
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return result;
    }
}
