/*
 * Ignores the incoming error and answers with renewLicense for the held library item, serving as a
 * fallback.
 */
package app.books.flow

import io.reactivex.rxjava3.core.Single

import mylibrary.LibraryBook

class RenewOnErrorAction(
    private val bookOpener: BookOpener,
    private val myLibraryBookItem: LibraryBook,
) : (Throwable) -> Single<BookOpener.LicenseWithMessage> {
    override fun invoke(t: Throwable) =
        bookOpener.renewLicense(myLibraryBookItem)
}
