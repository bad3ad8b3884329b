/*
 * Pairs each License with a message fixed at construction, so createLicense can attach the renewal
 * message while mapping fetched licenses.
 */
package app.books.flow

import com.evsanor.pressreader.android.core.catalog.books.data.model.BookRenewLicenseMessage
import com.evsanor.pressreader.android.core.catalog.books.data.model.License

class LicenseWithMessageMapper(
    private val message: BookRenewLicenseMessage?,
) : (License) -> BookOpener.LicenseWithMessage {
    override fun invoke(license: License) =
        BookOpener.LicenseWithMessage(license, message)
}
