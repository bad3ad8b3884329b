package app.books3

import io.reactivex.rxjava3.core.Single

import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPagedResult

/**
 * Maps a query result to a single value, passing it through unchanged when it reaches the limit.
 */
class ShortResultFallback(
    private val size: Int
) : Function1<BookPagedResult, Single<BookPagedResult>> {
    override fun invoke(result: BookPagedResult): Single<BookPagedResult> {
        // Keeps the result only while it holds no fewer books than the limit
        val count = result.books?.size ?: 0
        // A null book list counts as zero; under the limit an empty
        // result replaces it.
        return if (count < size)
            Single.just(BookPagedResult())
        else
            Single.just(result)
    }
}
