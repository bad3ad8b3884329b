/*
 * Checks whether a featured result holds fewer books than the limit. If it does, the result is
 * replaced by a just-added tab query whose output RecentlyAddedLoader handles. Otherwise the
 * featured result passes through.
 */
package app.books3

import io.reactivex.rxjava3.core.Single

import tabs.HomeTab
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.createAllFilter

class FeaturedBooksFiller(
    private val limit: Int,
    private val repository: DefaultBooksRepository,
) : (BookPagedResult) -> Single<BookPagedResult> {
    override fun invoke(featured: BookPagedResult): Single<BookPagedResult> {
        // A null book list counts as zero, so with a positive limit it takes the fill path.
        val featuredCount = featured.books?.size ?: 0
        return if (featuredCount < limit) {
            val filter = createAllFilter()
            repository.queryBooks(limit, null, filter, listOf(HomeTab.justadded))
                .flatMap(RecentlyAddedLoader(limit, repository)::invoke)
        } else {
            Single.just(featured)
        }
    }
}
