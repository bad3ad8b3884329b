/*
 * Loads the license for a book. If the load fails, the error goes to RetryOrFailWithError, which
 * renews the license when a library book is present. Otherwise it emits the original error again.
 */
package app.books.flow

import io.reactivex.rxjava3.core.Single

import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import mylibrary.LibraryBook

class LoadBookAction(
   private val loader: BookOpener,
   private val book: Book,
   private val forceRefresh: Boolean,
   private val source: LibraryBook?,
) : (Unit) -> Single<BookOpener.LicenseWithMessage> {
    override fun invoke(p1: Unit): Single<BookOpener.LicenseWithMessage> {
        return loader.loadLicense(book, forceRefresh).onErrorResumeNext(
            RetryOrFailWithError(
                source,
                loader
            )::invoke
        )
    }
}
