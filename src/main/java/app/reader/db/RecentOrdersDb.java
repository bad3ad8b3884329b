/*
 * Holds the statement that indexes the recent-orders table by cid, and deletes recent-order rows
 * by service id. Any failure of the delete is logged instead of thrown.
 */
package app.reader.db;

import android.database.sqlite.SQLiteDatabase;

import logging.Logger;

public final class RecentOrdersDb {
    public static final String[] CREATE_RECENT_ORDERS_INDEXES = {"CREATE INDEX my_library_recent_orders_idx_by_cid ON my_library_recent_orders(cid);"};

    public static void deleteRecentOrder(SQLiteDatabase db, long serviceId) {
        try {
            // The id is bound as a string argument to the placeholder. If no row matches, nothing
            // is deleted and no error is raised.
            db.delete("my_library_recent_orders", "service_id=?", new String[]{String.valueOf(serviceId)});
        } catch (Exception ex) {
            Logger.log(ex);
        }
    }
}
