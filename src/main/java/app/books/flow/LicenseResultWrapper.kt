/*
 * Replaces any incoming result with a new LicenseWithMessage that holds the license given at
 * construction and null as its second value.
 */
package app.books.flow

import com.evsanor.pressreader.android.core.catalog.books.data.model.License

class LicenseResultWrapper(
    private val license: License
) : (BookOpener.LicenseWithMessage) -> BookOpener.LicenseWithMessage {
    override fun invoke(p1: BookOpener.LicenseWithMessage): BookOpener.LicenseWithMessage {
        return BookOpener.LicenseWithMessage(license, null)
    }
}
