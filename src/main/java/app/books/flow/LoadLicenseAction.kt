/*
 * Renews a library book's license and swaps whatever the renewal emits for a LicenseWithMessage
 * carrying the license supplied at construction. Renewal errors pass through map unchanged.
 */
package app.books.flow

import io.reactivex.rxjava3.core.Single

import com.evsanor.pressreader.android.core.catalog.books.data.model.License
import mylibrary.LibraryBook

class LoadLicenseAction(
   private val loader: BookOpener,
    private val source: LibraryBook,
    private val license: License
) : (Unit) -> Single<BookOpener.LicenseWithMessage> {
    override fun invoke(p1: Unit): Single<BookOpener.LicenseWithMessage> {
        return loader.renewLicense(source)
            .map( LicenseResultMapper(license)::invoke)

    }
}
