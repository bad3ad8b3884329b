package app.books3

import tabs.HomeTab
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.createAllFilter

/**
 * Replaces a short featured list with recently added books, up to the same limit.
 */
class FeaturedBooksFiller(
    private val limit: Int,
    private val repository: DefaultBooksRepository,
) : (BookPagedResult) -> fq.v<BookPagedResult> {
    override fun invoke(featured: BookPagedResult): fq.v<BookPagedResult> {
        // A null book list counts as zero, so it always triggers the fallback when limit is
        // positive.
        val featuredCount = featured.books?.size ?: 0
        // With limit 10 and 4 featured books, the just-added query runs instead; only 10 or more
        // keeps the featured result.
        return if (featuredCount < limit) {
            val filter = createAllFilter()
            repository.queryBooks(limit, null, filter, listOf(HomeTab.justadded))
                .n(RecentlyAddedLoader(limit, repository))
        } else {
            fq.v.r(featured)
        }
    }
}
