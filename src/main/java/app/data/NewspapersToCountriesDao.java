/*
 * Holds the index statements for the newspapers_to_countries link table and deletes its rows for
 * one service.
 */
package app.data;

import android.database.sqlite.SQLiteDatabase;

public final class NewspapersToCountriesDao extends DbQueries {

    public static final String[] indexSql = {
            "CREATE INDEX newspapers_to_countries_idx_by_newspaper_cid ON newspapers_to_countries(newspaper_cid);",
            "CREATE INDEX newspapers_to_countries_idx_by_country_iso_code ON newspapers_to_countries(country_iso_code);"
    };

    public final void deleteByServiceId(SQLiteDatabase db, long serviceId)
    {
        // Rows are matched on newspaper_service_id with the id concatenated as a number. For
        // example, 7 gives "newspaper_service_id=7".
        db.delete("newspapers_to_countries", "newspaper_service_id=" + serviceId, null);
    }
}
