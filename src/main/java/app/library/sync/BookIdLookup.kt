/*
 * Fetches a book by id from the repository. On error, ResultMapper built with CategoryMerger turns
 * the throwable into a replacement Single.
 */
package app.library.sync

import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import io.reactivex.rxjava3.core.Single

@Suppress("DEPRECATION")
class BookIdLookup : Function1<String, Single<*>> {
    val field: MyLibrarySyncManager

    constructor(manager: MyLibrarySyncManager) {
        field = manager
    }

    override fun invoke(p1: String): Single<*> {
        return field.booksRepository.getBook(p1).onErrorResumeNext { ResultMapper(CategoryMerger).apply(it) as Single<Book> }
    }
}
