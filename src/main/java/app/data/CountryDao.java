/*
 * Stores catalog countries per service in the countries table. deleteByServiceId clears one
 * service's rows, insertAll bulk-loads a collection through one prepared insert, and indexSql
 * indexes the ISO code column.
 */
package app.data;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.catalog6.Country;

import java.util.Collection;

public final class CountryDao extends DbQueries {

    public static final String[] indexSql = {
            "CREATE INDEX countries_idx_by_iso_code ON countries(iso_code);"
    };

    public static void deleteByServiceId(SQLiteDatabase db, long serviceId)
    {
        // The long id is concatenated into the WHERE clause. For example, service id 7 gives
        // "service_id=7".
        db.delete("countries", "service_id=" + serviceId, null);
    }

    public static void insertAll(SQLiteDatabase db, Collection<Country> countries) {
        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, "countries");
        // Indexes are looked up once. After that, each loop pass resets the bindings, binds three
        // values and executes.
        final int colIdxServiceId = insertHelper.getColumnIndex("service_id");
        final int colIdxIsoCode = insertHelper.getColumnIndex("iso_code");
        final int colIdxName = insertHelper.getColumnIndex("name");

        try {
            for (Country country : countries) {
                insertHelper.prepareForInsert();
                insertHelper.bind(colIdxServiceId, country.serviceId);
                insertHelper.bind(colIdxIsoCode, country.isoCode);
                insertHelper.bind(colIdxName, country.name);
                insertHelper.execute();
            }
        } finally {
            // The helper is released in finally. An exception from execute propagates after this
            // cleanup, and the rows already executed stay unless a surrounding transaction rolls
            // them back.
            insertHelper.close();
        }
    }
}
