/*
 * Turns an untyped pair into OpenBookDetails. The first element must be a LibraryBook and the
 * second a LicenseWithMessage, the order BookRenewalAction emits; any other types throw
 * ClassCastException.
 */
package app.books.flow

import mylibrary.LibraryBook

internal object PairToCombinedMapper : (Pair<*, *>) -> BookOpener.OpenBookDetails {
  override fun invoke(pair: Pair<*, *>): BookOpener.OpenBookDetails {
    val (libraryBook, licenseWithMessage) = pair
    return BookOpener.OpenBookDetails(
        libraryBook as LibraryBook,
        licenseWithMessage as BookOpener.LicenseWithMessage)
  }
}
