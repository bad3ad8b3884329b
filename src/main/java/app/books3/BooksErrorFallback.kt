package app.books3

import logging.Logger
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPagedResult

/**
 * Logs the failure and substitutes an empty page so subscribers still receive a value.
 */
object BooksErrorFallback : (Throwable) -> fq.v<BookPagedResult> {
    override fun invoke(e: Throwable): fq.v<BookPagedResult> {
        Logger.e("DefaultBooksRepository", e)
        return fq.v.r(BookPagedResult())
    }
}
