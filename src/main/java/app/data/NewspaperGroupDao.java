/*
 * Stores catalog groups in the newspaper_group table, keeping each group's cid list as a JSON
 * string. insert2 writes one group through the helper's database, and fromCursor rebuilds groups
 * from a query cursor and then closes it. The static deleteByServiceId clears one service's rows,
 * and indexSql indexes the table by service id and by name.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;

import app.account.DatabaseHelper;
import app.catalog6.CatalogGroup;

import java.util.ArrayList;
import java.util.List;

public final class NewspaperGroupDao extends DbQueries {

    public static final String[] indexSql = {
            "CREATE INDEX newspaper_group_idx_by_service_id ON newspaper_group(service_id);",
            "CREATE INDEX newspaper_group_idx_by_name ON newspaper_group(name);"
    };

    public final DatabaseHelper dbHelper;

    public NewspaperGroupDao(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public static void deleteByServiceId(SQLiteDatabase db, long serviceId) {
        db.delete("newspaper_group", "service_id=" + serviceId, null);
    }


    public final void insert2(CatalogGroup catalogGroup) {
        ContentValues values = new ContentValues();
        // The group's id is written to service_id, and fromCursor reads service_id back into id,
        // so the two stay paired.
        values.put("service_id", catalogGroup.id);
        values.put("min_items", catalogGroup.minItems);
        values.put("name", catalogGroup.name);
        // The cid list is serialized with Gson. A null list becomes the JSON text "null".
        values.put("cids", new Gson().toJson(catalogGroup.cids));

        dbHelper.getDatabase().insert("newspaper_group", null, values);
    }

    public final List<CatalogGroup> fromCursor(Cursor cursor) {
        List<CatalogGroup> groups = new ArrayList<>();
        // A null cursor yields an empty list. Otherwise the cursor is closed in finally, so
        // callers must not use it afterwards.
        if (cursor != null) {
            try {
                final int colIdxServiceId = cursor.getColumnIndex("service_id");
                final int colIdxMinItems = cursor.getColumnIndex("min_items");
                final int colIdxName = cursor.getColumnIndex("name");
                final int colIdxCids = cursor.getColumnIndex("cids");

                CatalogGroup catalogGroup;
                String cids;
                while (cursor.moveToNext()) {
                    catalogGroup = new CatalogGroup();
                    catalogGroup.id = cursor.getLong(colIdxServiceId);
                    catalogGroup.minItems = cursor.getInt(colIdxMinItems);
                    catalogGroup.name = cursor.getString(colIdxName);
                    cids = cursor.getString(colIdxCids);
                    if (!TextUtils.isEmpty(cids)) {
                        // The text is parsed into a raw List, so Gson turns JSON numbers into
                        // Double and JSON strings into String.
                        catalogGroup.cids = new Gson().fromJson(cids, List.class);
                        // Groups whose cid list is empty, missing or "null" are dropped. For
                        // example, a row with cids "[]" never reaches the result.
                        if (catalogGroup.cids != null && !catalogGroup.cids.isEmpty()) {
                            groups.add(catalogGroup);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return groups;
    }
}
