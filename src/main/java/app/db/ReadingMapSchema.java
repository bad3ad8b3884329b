/*
 * Holds SQL that indexes reading_map_sta rows by their type column.
 */
package app.db;

import app.data.DbQueries;

public final class ReadingMapSchema extends DbQueries {
    public static final String[] indexSql = new String[]{"CREATE INDEX reading_map_sta_idx_by_type ON reading_map_sta(type);"};
}
