package app.books.flow

import io.reactivex.rxjava3.core.Single

import mylibrary.LibraryBook

class RetryOrFailWithError(
    private val source: LibraryBook?,
    private val owner: BookOpener
) : (Throwable) -> Single<BookOpener.LicenseWithMessage> {

    /**
     * With no library book the original error is passed on unchanged.
     */
    override fun invoke(throwable: Throwable): Single<BookOpener.LicenseWithMessage> {
        // With a library book the license is renewed, otherwise the error is passed on
        source?.let {
            return owner.renewLicense(it)
        } ?: return Single.error(throwable)
    }
}
