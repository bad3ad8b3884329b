/*
 * Adds fetched books to the local catalog when no item with the same cid exists yet. Each new book
 * is marked shared if an available remote item has the same id and gets a generated server id. The
 * manager's lock is held for the whole loop, so the check and the add cannot interleave with
 * another holder of that lock.
 */
package app.library.sync

import pg.ThreadLocalHolder
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.core.catalog.books.data.model.MyLibraryBookSingleItem
import mylibrary.LibraryBook

@Suppress("DEPRECATION")
class LibrarySyncWriter : Function1<List<Book>, Unit> {
    val field: MyLibrarySyncManager
    val items: List<MyLibraryBookSingleItem>

    constructor(manager: MyLibrarySyncManager, items: List<MyLibraryBookSingleItem>) {
        field = manager
        this.items = items
    }
    override fun invoke(p1: List<Book>): Unit {
        synchronized(field.lock) {
            for (item in p1) {
                if (field.myLibraryCatalog.getItemsByCid(item.getCid()).isEmpty()) {
                    val libraryBook = LibraryBook(item, null)
                    // A book with item id 7 is shared only if some available remote item has id 7,
                    // and an unavailable match gives false.
                    libraryBook.isShared = items.filter{it.isAvailable}.any{ it.id == item.itemId }
                    libraryBook.serverId = ThreadLocalHolder.generateId(libraryBook)
                    field.myLibraryCatalog.addItem(libraryBook, true)
                }
            }
        }
    }
}
