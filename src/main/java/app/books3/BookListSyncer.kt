/*
 * Stores a fetched book list on the repository, then goes through each book and adds it to the
 * library manager as a new library item, with a generated server id, when no library entry has its
 * cid.
 */
package app.books3

import app.consumers.MyLibraryItem
import app.di4.AppContainer
import pg.ThreadLocalHolder
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import mylibrary.LibraryBook

class BookListSyncer(private val repository: DefaultBooksRepository) : (List<Book>) -> Unit {
    override fun invoke(books: List<Book>) {
        // Assigned before the loop, so the repository already holds the new list even if
        // registering a book throws.
        repository.cachedBooks = books
        for (book in books) {
            val cid = book.getCid()
            val bookIds = AppContainer.peekInstance().libraryManager.getItemsByCid(cid)
            // Register books that are not in the library yet
            if (bookIds.isEmpty()) {
                val item: MyLibraryItem = LibraryBook(book, null)
                item.serverId = ThreadLocalHolder.generateId(item)
                AppContainer.peekInstance().libraryManager.addItem(item, false)
            }
        }
    }
}
