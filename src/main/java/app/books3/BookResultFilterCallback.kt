/*
 * Callback run with a paged book result. On each call it reads the repository's local data source
 * and requires it to be non-null.
 */
package app.books3

import app.books.BooksComponents
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPagedResult
import java.util.Objects

class BookResultFilterCallback(
    private val repository: DefaultBooksRepository,
    size: Int,
    query: String?,
    private val filter: NewspaperFilter?
) : Function1<BookPagedResult, Unit> {
    override fun invoke(result: BookPagedResult) {
        // Only checks its inputs; nothing is done with the result
        val local: BooksComponents = repository.localDataSource
        // Objects.requireNonNull throws NullPointerException when the local data source is null,
        // so the callback fails at this point instead of returning quietly.
        Objects.requireNonNull(local)
    }
}
