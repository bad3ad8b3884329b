/*
 * Tops up a short book page. When the incoming result holds fewer books than size, it queries new
 * releases with an all-books filter and runs the reply through ShortResultFallback. Otherwise it
 * emits the incoming result unchanged.
 */
package app.books3

import io.reactivex.rxjava3.core.Single

import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import java.util.Objects
import tabs.HomeTab

class RecentlyAddedLoader(
    private val size: Int,
    private val source: DefaultBooksRepository
) : Function1<BookPagedResult, Single<BookPagedResult>> {
    override fun invoke(result: BookPagedResult): Single<BookPagedResult> {
        // A null book list counts as zero, so size 10 with null books takes the query branch.
        val count = result.books?.size ?: 0
        if (count < size) {
            val filter = createAllFilter()
            val single = Objects.requireNonNull(source)
                .queryBooks(size, null, filter, listOf(HomeTab.newreleases))
                .flatMap { ShortResultFallback(size)(it) }
            return single
        } else
            return Single.just(result)
    }
}
