/*
 * Stores a successful page in the repository's paged result, then hands that updated resource to
 * the callback, so the callback sees the stored state.
 */
package app.books3

import app.account.Resource
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPagedResult

class BookResultHandler(
    private val repository: DefaultBooksRepository,
    private val onResult: (Resource<BookPagedResult>) -> Unit
) : (BookPagedResult) -> Unit {
    override fun invoke(result: BookPagedResult) {
        repository.pagedResult = repository.pagedResult.success(result)
        onResult(repository.pagedResult)
    }
}
