package app.books.flow

import mylibrary.LibraryBook

/**
 * Whatever the error, it falls back to renewing this item's license.
 */
class RenewOnErrorAction(
    private val bookOpener: BookOpener,
    private val myLibraryBookItem: LibraryBook,
) : (Throwable) -> fq.v<BookOpener.LicenseeWithMessage> {
    override fun invoke(t: Throwable) =
        bookOpener.renewLicense(myLibraryBookItem)
}
