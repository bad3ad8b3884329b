/*
 * Pairs each library book it receives with the license-and-message fixed at construction, so
 * BookRenewalAction can emit both in one map step.
 */
package app.books.flow

import mylibrary.LibraryBook

internal class BookLicensePairMapper(private val license: BookOpener.LicenseWithMessage) :
    (LibraryBook) -> Pair<LibraryBook, BookOpener.LicenseWithMessage> {
  override fun invoke(libraryBook: LibraryBook): Pair<LibraryBook, BookOpener.LicenseWithMessage> {
    return Pair(libraryBook, license)
  }
}
