package app.books.flow

import com.evsanor.pressreader.android.core.catalog.books.data.model.License
import mylibrary.LibraryBook

class LoadLicenseAction(
   private val loader: BookOpener,
    private val source: LibraryBook,
    private val license: License
) : (Unit) -> fq.v<BookOpener.LicenseWithMessage> {
    /**
     * Renews the license for the library book, then replaces the result with the stored license.
     */
    override fun invoke(p1: Unit): fq.v<BookOpener.LicenseWithMessage> {
        return loader.renewLicense(source)
            .s( LicenseResultMapper(license))

    }
}
