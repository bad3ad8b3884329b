package storage

import android.database.Cursor
import app.consumers.MyLibraryItem
import app.di4.AppContainer

/** Reads the pages PagesDbWriter stored for a library item, in page order. */
object PageDatabase {
    @JvmStatic
    fun queryPages(item: MyLibraryItem): Cursor? =
        AppContainer.peekInstance().databaseHelper.openDatabase()?.query(
            "pages", null, "my_library_item_id=?", arrayOf(item.serverId.toString()),
            null, null, "page_number")
}
