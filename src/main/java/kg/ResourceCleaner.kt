package kg

import app.consumers.MyLibraryItem
import app.di4.AppContainer
import logging.Logger

/** Drops what the database keeps for a removed library item: its stored pages. */
object ResourceCleaner {
    @JvmStatic
    fun clean(item: MyLibraryItem) {
        val db = AppContainer.peekInstance().databaseHelper.openDatabase() ?: return
        try {
            db.delete("pages", "my_library_item_id=?", arrayOf(item.serverId.toString()))
        } catch (e: Exception) {
            Logger.logError(e)
        }
    }
}
