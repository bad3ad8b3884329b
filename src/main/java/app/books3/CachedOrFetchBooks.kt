/*
 * Picks between a cached page and a fetch. A cached result that has items passes through
 * unchanged, while an empty one calls the fetch function with the stored page, query and filter.
 */
package app.books3

import io.reactivex.rxjava3.core.Single

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPagedResult

class CachedOrFetchBooks(
    private val fetch: (Int, String?, NewspaperFilter) -> Single<BookPagedResult>,
    private val page: Int,
    private val query: String?,
    private val filter: NewspaperFilter,
    private val repository: DefaultBooksRepository,
) : (BookPagedResult) -> Single<BookPagedResult> {
    override fun invoke(cachedBookPagedResult: BookPagedResult): Single<BookPagedResult> {
        return if (cachedBookPagedResult.items.isEmpty()) {
            // On success, the fetched result also goes to BookResultFilterCallback. An empty fetch
            // result is still returned and is not retried.
            fetch(page, query, filter)
                .doOnSuccess(BookResultFilterCallback(repository, page, query, filter)::invoke)
        } else {
            Single.just(cachedBookPagedResult)
        }
    }
}
