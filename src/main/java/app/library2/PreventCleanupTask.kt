/*
 * Writes the prevent-cleanup flag for every selected library item, first onto the items themselves
 * and then into the my_library_items table.
 */
package app.library2

import io.reactivex.rxjava3.functions.Action
import pg.ThreadLocalHolder
import app.di4.AppContainer
import android.content.ContentValues

class PreventCleanupTask(
    val viewModel: MyLibraryViewModel,
    val preventCleanup: Boolean,
) : Action {

    override fun run() {
        for (item in viewModel.selectedSet) {
            item.isOpened = preventCleanup
        }
        val items = viewModel.selectedSet.toList()
        ThreadLocalHolder.threadLocal
        if (items.isNotEmpty()) {
            val db = AppContainer.peekInstance().databaseHelper.writableDatabase
            // All row updates share one transaction: endTransaction in finally commits only if
            // every update ran, and rolls back if one threw.
            db.beginTransaction()
            val values = ContentValues()
            try {
                for (item in items) {
                    // One ContentValues is reused; each put replaces the single column value
                    // before the row matching the item's serverId is updated.
                    values.put("prevent_cleanup", if (item.isOpened) 1 else 0)
                    val container = AppContainer.peekInstance()
                    container.databaseHelper.writableDatabase.update(
                        "my_library_items",
                        values,
                        "ROWID = " + item.serverId,
                        null
                    )
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }
}
