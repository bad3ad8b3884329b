/*
 * Holds only the statement that indexes newspapers_latest_date by cid, and inherits the query
 * helpers from DbQueries.
 */
package app.data;

public final class NewspaperLatestDateDao extends DbQueries {

    public static final String[] indexSql = {
            "CREATE INDEX newspapers_latest_date_idx_by_cid ON newspapers_latest_date(cid);",
    };
}
