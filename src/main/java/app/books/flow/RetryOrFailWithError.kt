package app.books.flow

import mylibrary.LibraryBook

class RetryOrFailWithError(
    private val source: LibraryBook?,
    private val owner: BookOpener
) : (Throwable) -> fq.v<BookOpener.LicenseWithMessage> {

    /**
     * With no library book the original error is passed on unchanged.
     */
    override fun invoke(throwable: Throwable): fq.v<BookOpener.LicenseWithMessage> {
        // With a library book the license is renewed, otherwise the error is passed on
        source?.let {
            return owner.renewLicense(it)
        } ?: return fq.v.m(throwable)
    }
}
