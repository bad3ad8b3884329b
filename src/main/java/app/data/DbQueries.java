/*
 * Base class for the DAO classes, with two query helpers that return a Cursor or null and log slow
 * calls. query runs against a database the caller passes in, while rawQuery uses the database held
 * by the application container. Both turn exceptions into a logged null result.
 */
package app.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.di4.AppContainer;
import logging.Logger;

import java.util.Arrays;

public abstract class DbQueries {

    public static Cursor query(SQLiteDatabase db, String table, String[] columns, String selection,
                               String[] selectionArgs, String orderBy) {
        // The timer starts before the null check. A null database returns before the try, so that
        // case is never timed or logged.
        long startTime = System.currentTimeMillis();

        if (db == null) {
            return null;
        }

        try {
            return db.query(table, columns, selection, selectionArgs, null, null, orderBy);
        } catch (Exception e) {
            // The method falls through to return null after logging. Callers must null-check the
            // cursor both for a missing database and for a failed query.
            Logger.logException(e);
        } finally {
            // Slow queries (over 100 ms) are logged with their arguments
            long elapsedTime = System.currentTimeMillis() - startTime;
            // The finally block runs on success and on failure alike. The elapsed time covers only
            // the call that returns the cursor, not the later reading of rows. A call of exactly
            // 100 ms is not logged, while one of 101 ms is.
            if (elapsedTime > 100) {
                Logger.instance.tag("SQL QUERY");
                Logger.instance.logMessage("Took: " + elapsedTime + "ms\n from " + table + " where " + selection + "\n" +
                        "Params: " + Arrays.toString(selectionArgs));
            }
        }
        return null;
    }

    public static Cursor rawQuery(String sql, String[] selectionArgs) {
        long startTime = System.currentTimeMillis();

        // Unlike query, the database comes from the application container's helper rather than
        // from the caller.
        SQLiteDatabase db = AppContainer.peekInstance().databaseHelper.getDatabase();
        if (db == null) {
            return null;
        }

        try {

            return db.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            long elapsedTime = System.currentTimeMillis() - startTime;
            // Same threshold as query, but the full SQL text is logged instead of the table and
            // selection.
            if (elapsedTime > 100) {
                Logger.instance.tag("SQL QUERY");
                Logger.instance.logMessage("Took: " + elapsedTime + "ms\n" + sql + "\n" +
                             "Params: " + Arrays.toString(selectionArgs));
            }
        }

        return null;
    }

}
