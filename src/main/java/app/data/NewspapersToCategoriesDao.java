/*
 * Maintains the newspapers_to_categories table, which links newspaper cids to category names.
 * insert adds one link and logs any failure, and deleteByServiceId clears rows by newspaper
 * service id. bindRecursive writes a newspaper into a category and every ancestor, using an
 * InsertHelper the caller owns and column indexes it has already resolved.
 */
package app.data;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.catalog6.Category;
import com.evsanor.pressreader.android.core.catalog.Publication;
import logging.Logger;

public final class NewspapersToCategoriesDao extends DbQueries {

    public static final String[] indexSql = {
            "CREATE INDEX newspapers_to_categories_idx_catalog_by_newspaper_cid ON newspapers_to_categories(newspaper_cid);",
            "CREATE INDEX newspapers_to_categories_idx_by_category_name ON newspapers_to_categories(category_name);"
    };

    public final void deleteByServiceId(SQLiteDatabase db, long serviceId) {
        // Rows are matched on newspaper_service_id, with the id concatenated as a number.
        db.delete("newspapers_to_categories", "newspaper_service_id=" + serviceId, null);
    }

    public final void insert(SQLiteDatabase db, Long newspaperServiceId, String categoryName, Integer newspaperOrder, String newspaperCid) {
        ContentValues values = new ContentValues();
        values.put("newspaper_cid", newspaperCid);
        values.put("category_name", categoryName);
        values.put("newspaper_order", newspaperOrder);
        values.put("newspaper_service_id", newspaperServiceId);
        try {
            // Exceptions are logged and dropped, so a failed link leaves no trace for the caller.
            db.insert("newspapers_to_categories", null, values);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    // Binds the newspaper to the category and to each of its ancestors
    public final void bindRecursive(DatabaseUtils.InsertHelper insertHelper, final int colIdxNewspaperServiceId, final int colIdxNewspaperCid,
                               final int colIdxCategoryName, final int colIdxNewspaperOrder, Publication newspaper,
                               Category category) {
        // Writes one row per level. A newspaper in "Football" under "Sports" under "News" gets
        // three rows, each with that level's name and order. The helper is never closed here, so
        // the caller must close it.
        insertHelper.prepareForInsert();

        insertHelper.bind(colIdxNewspaperServiceId, newspaper.serviceId);
        insertHelper.bind(colIdxNewspaperCid, newspaper.cid);
        insertHelper.bind(colIdxCategoryName, category.name);
        insertHelper.bind(colIdxNewspaperOrder, category.order);
        insertHelper.execute();

        // Recursion stops at a category with no parent. The parent chain must be finite and free
        // of cycles, or the calls go on until the stack overflows.
        Category parent = category.parent;
        if (parent != null) {
            bindRecursive(insertHelper, colIdxNewspaperServiceId, colIdxNewspaperCid,
                          colIdxCategoryName, colIdxNewspaperOrder, newspaper, parent);
        }
    }

}
