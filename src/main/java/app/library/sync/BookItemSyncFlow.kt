/*
 * Removes one library item. A LibraryBook is first removed through the books repository and then
 * from the local library. Any other item runs as a DocumentTask built with the item and 2, called
 * when the Single is subscribed.
 */
package app.library.sync

import app.consumers.MyLibraryItem
import app.document.DocumentTask
import app.books3.SingleMapper
import app.inject.FunctionConsumer
import mylibrary.LibraryBook
import io.reactivex.rxjava3.core.Single

@Suppress("DEPRECATION")
class BookItemSyncFlow : Function1<MyLibraryItem, Single<*>> {
    val field: BooksRepositoryHolder

    constructor(booksRepositoryHolder: BooksRepositoryHolder) {
        field = booksRepositoryHolder
    }

    override fun invoke(p1: MyLibraryItem): Single<*> {
        if (p1 is LibraryBook) {
            val f = field
            val book = p1 as LibraryBook
            // Local removal runs only after the repository call succeeds, and any error becomes
            // Unit, which leaves the item in the local library.
            return f.booksRepository.removeFromLibrary(book).map { SyncCompletionHandler(p1).invoke(it) }
                    .onErrorResumeNext { EmptyResultOnError().invoke(it) }
        }
        else {
            return Single.fromCallable(DocumentTask(p1, 2))
        }
    }
}
