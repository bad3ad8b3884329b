/*
 * Attaches the book fixed at construction to each license-with-message it receives;
 * BookLicenseLoader uses it as its last map, so every path emits the same pair type.
 */
package app.books.flow

import com.evsanor.pressreader.android.core.catalog.books.data.model.Book

internal class BookPairMapper(private val book: Book) :
    (BookOpener.LicenseWithMessage) -> Pair<Book, BookOpener.LicenseWithMessage> {
  override fun invoke(licenseWithMessage: BookOpener.LicenseWithMessage): Pair<Book, BookOpener.LicenseWithMessage> {
    return Pair(book, licenseWithMessage)
  }
}
