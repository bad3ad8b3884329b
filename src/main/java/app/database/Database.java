package app.database;

import android.database.Cursor;

import app.data.DbQueries;

/** The app database as the offline-action readers query it; DbQueries runs the SQL. */
public final class Database {
    /** The rows the SQL selects with these arguments, or null when the query fails. */
    public static Cursor query(String sql, String[] selectionArgs) {
        return DbQueries.rawQuery(sql, selectionArgs);
    }
}
