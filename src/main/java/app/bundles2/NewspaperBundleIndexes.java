/*
 * Holds the SQL that creates two indexes on newspapers_to_bundles, one by cid and one by
 * bundle_id, and deletes every row of that table whose service_id equals the given number.
 */
package app.bundles2;

import android.database.sqlite.SQLiteDatabase;

import app.data.DbQueries;

public final class NewspaperBundleIndexes extends DbQueries {

    public static final String[] INDEX_STATEMENTS = {
            "CREATE INDEX newspapers_to_bundles_idx_bundle_by_cid ON newspapers_to_bundles(cid);",
            "CREATE INDEX newspapers_to_bundles_idx_by_bundle_id ON newspapers_to_bundles(bundle_id);",
    };

    public static void deleteByServiceId(SQLiteDatabase db, long serviceId) {
        db.delete(
                "newspapers_to_bundles",
                "service_id=" + serviceId,
                (String[]) null);
    }

}
