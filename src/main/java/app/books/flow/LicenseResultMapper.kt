/*
 * Ignores the incoming result and returns a new LicenseWithMessage holding the stored license,
 * with null as its second value.
 */
package app.books.flow

import com.evsanor.pressreader.android.core.catalog.books.data.model.License

class LicenseResultMapper(
    private val license: License
) : (BookOpener.LicenseWithMessage) -> BookOpener.LicenseWithMessage {
    override fun invoke(p1: BookOpener.LicenseWithMessage): BookOpener.LicenseWithMessage {
        return BookOpener.LicenseWithMessage(license, null)
    }
}
