/*
 * Holds the SQL that indexes the expunges table by library item, and deletes the rows of one
 * library item.
 */
package app.expunge;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.data.DbQueries;
import app.di4.AppContainer;
import app.consumers.MyLibraryItem;
import logging.Logger;

public final class ExpungesTable extends DbQueries {
    public static final String[] indexSql = new String[]{"CREATE INDEX expunges_idx_by_my_library_item_id ON expunges(my_library_item_id);"};

    public static void deleteExpunges(MyLibraryItem libraryItem) {
        SQLiteDatabase database = AppContainer.peekInstance().databaseHelper.getDatabase();
        if (database != null) {
            try {
                // Deletes rows whose my_library_item_id equals the item's serverId. A null
                // database skips the delete, and SQLite errors are logged and swallowed, so the
                // caller never sees a failure.
                database.delete("expunges", "my_library_item_id = " + libraryItem.serverId, null);
            } catch (SQLiteException e) {
                Logger.error(e);
            }
        }
    }
}
