/*
 * Writes catalog categories into the categories table and removes them per service. insertAll
 * streams a whole collection through one reusable prepared insert. insert adds a single row with
 * an order supplied by the caller and logs any failure instead of throwing it. deleteByServiceId
 * removes every row tagged with a service id, and indexSql indexes the table by name.
 */
package app.data;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.catalog6.Category;
import logging.Logger;

import java.util.Collection;

public final class CategoryDao extends DbQueries {

    /**
     * The indexed name column holds the same value that child rows store in parent_name.
     */
    public static final String[] indexSql = {
            "CREATE INDEX categories_idx_by_name ON categories(name);"
    };

    /**
     * Inserts collection of Catalog categories to the local database.
     */
    public static void insertAll(SQLiteDatabase db, Collection<Category> categories) {
        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, "categories");
        // Column positions are resolved once before the loop, so each row only binds values by
        // index.
        final int colIdxServiceId = insertHelper.getColumnIndex("service_id");
        final int colIdxId = insertHelper.getColumnIndex("id");
        final int colIdxName = insertHelper.getColumnIndex("name");
        final int colIdxDisplayName = insertHelper.getColumnIndex("display_name");
        final int colIdxSlug = insertHelper.getColumnIndex("slug");
        final int colIdxParentName = insertHelper.getColumnIndex("parent_name");
        final int colIdxOrder = insertHelper.getColumnIndex("category_order");

        try {
            for (Category category : categories) {
                // prepareForInsert clears the previous row's bindings, so a value from an earlier
                // category never carries over.
                insertHelper.prepareForInsert();
                insertHelper.bind(colIdxServiceId, category.serviceId);
                insertHelper.bind(colIdxId, category.id);
                insertHelper.bind(colIdxName, category.name);
                insertHelper.bind(colIdxDisplayName, category.displayName);
                insertHelper.bind(colIdxSlug, category.slug);
                // Root categories have no parent and store NULL here. A child of a category named
                // "News" stores "News".
                insertHelper.bind(colIdxParentName, category.parent != null ? category.parent.name : null);
                // The order comes from the category itself, unlike insert, which takes the order
                // as an argument.
                insertHelper.bind(colIdxOrder, category.order);
                insertHelper.execute();
            }
        } finally {
            // Closing in finally releases the compiled statement even when execute throws. The
            // exception still reaches the caller.
            insertHelper.close();
        }
    }

    public static void insert(SQLiteDatabase db, Category category, int order) {
        ContentValues values = new ContentValues();
        values.put("service_id", category.serviceId);
        values.put("id", category.id);
        values.put("name", category.name);
        values.put("display_name", category.displayName);
        values.put("slug", category.slug);
        String parentNameValue;
        if (category.parent == null) {
            parentNameValue = null;
        } else {
            parentNameValue = category.parent.name;
        }
        values.put("parent_name", parentNameValue);
        // The explicit order argument replaces category.order.
        values.put("category_order", order);
        // Any exception is logged and dropped, so the caller cannot tell a failed insert from a
        // successful one.
        try {
            db.insert("categories", null, values);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void deleteByServiceId(SQLiteDatabase db, long serviceId) {
        // The id is passed as a bound argument, and every category row of that service is removed.
        db.delete("categories", "service_id=?", new String[]{String.valueOf(serviceId)});
    }
}
