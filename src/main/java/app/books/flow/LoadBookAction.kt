package app.books.flow

import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import mylibrary.LibraryBook

class LoadBookAction(
   private val loader: BookOpener,
   private val book: Book,
   private val forceRefresh: Boolean,
   private val source: LibraryBook?,
) : (Unit) -> fq.v<BookOpener.LicenseWithMessage> {
    /**
     * Loads the license for the book; on error, RetryOrFailWithError renews through the library
     * book when one is present.
     */
    override fun invoke(p1: Unit): fq.v<BookOpener.LicenseWithMessage> {
        return loader.loadLicense(book, forceRefresh).u(
            RetryOrFailWithError(
                source,
                loader
            )
        )
    }
}
