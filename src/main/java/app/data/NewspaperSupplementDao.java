/*
 * Maintains the newspaper_supplement table, which links supplement cids to their parent cid per
 * service. deleteByServiceId clears one service, insert adds one link and logs any failure, and
 * insertAll adds many links through one prepared insert. indexSql indexes the service id, cid and
 * parent cid columns.
 */
package app.data;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import logging.Logger;

import java.util.Collection;

public final class NewspaperSupplementDao {

    public static final String[] indexSql = {
            "CREATE INDEX newspaper_supplement_idx_by_service_id ON newspaper_supplement(service_id);",
            "CREATE INDEX newspaper_supplement_idx_by_cid ON newspaper_supplement(cid);",
            "CREATE INDEX newspaper_supplement_idx_by_parent_cid ON newspaper_supplement(parent_cid);"
    };

    public static void deleteByServiceId(SQLiteDatabase db, long serviceId) {
        // The numeric id is concatenated into the WHERE clause, so service 7 gives "service_id=7"
        // and removes every link of that service.
        db.delete("newspaper_supplement", "service_id=" + serviceId, null);
    }

    public static void insert(SQLiteDatabase db, long serviceId, String parent_cid, String cid) {
        ContentValues values = new ContentValues();
        values.put("cid", cid);
        values.put("parent_cid", parent_cid);
        values.put("service_id", serviceId);
        // Failures are logged and dropped, so the caller is never told that a row is missing.
        try {
            db.insert("newspaper_supplement", null, values);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void insertAll(SQLiteDatabase db, String parent_cid, long serviceId, Collection<String> supplementsCids) {
        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, "newspaper_supplement");
        // Column indexes are resolved once. Each loop pass then resets the bindings, binds three
        // values and executes one row, so one row is written per supplement cid.
        final int colIdxServiceId = insertHelper.getColumnIndex("service_id");
        final int colIdxParentCid = insertHelper.getColumnIndex("parent_cid");
        final int colIdxCid = insertHelper.getColumnIndex("cid");

        try {
            for (String cid : supplementsCids) {
                insertHelper.prepareForInsert();
                insertHelper.bind(colIdxServiceId, serviceId);
                insertHelper.bind(colIdxParentCid, cid);
                insertHelper.bind(colIdxCid, parent_cid);
                insertHelper.execute();
            }
        } finally {
            // Closed in finally, so the compiled statement is released even when an insert throws.
            // The exception still propagates to the caller.
            insertHelper.close();
        }
    }
}
