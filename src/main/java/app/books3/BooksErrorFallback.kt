/*
 * Logs any error under the repository's tag and recovers with an empty paged result, so a failed
 * book query completes as a success with no items.
 */
package app.books3

import io.reactivex.rxjava3.core.Single

import logging.Logger
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPagedResult

object BooksErrorFallback : (Throwable) -> Single<BookPagedResult> {
    override fun invoke(e: Throwable): Single<BookPagedResult> {
        Logger.e("DefaultBooksRepository", e)
        return Single.just(BookPagedResult())
    }
}
