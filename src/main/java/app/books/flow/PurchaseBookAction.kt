/*
 * Ignores its Unit input and loads the book's license through loadLicense, letting a Single<Unit>
 * step chain into a license load.
 */
package app.books.flow

import io.reactivex.rxjava3.core.Single

import com.evsanor.pressreader.android.core.catalog.books.data.model.Book

class PurchaseBookAction(
    private val bookOpener: BookOpener,
    private val book: Book,
    private val fromNetwork: Boolean,
) : (Unit) -> Single<BookOpener.LicenseWithMessage> {
    override fun invoke(unit: Unit) =
        bookOpener.loadLicense(book, fromNetwork)
}
