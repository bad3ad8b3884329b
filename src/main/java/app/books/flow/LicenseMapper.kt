/*
 * Wraps a License into a LicenseWithMessage with no renewal message.
 */
package app.books.flow

import com.evsanor.pressreader.android.core.catalog.books.data.model.License

internal object LicenseMapper : (License) -> BookOpener.LicenseWithMessage {
    override fun invoke(license: License) =
        BookOpener.LicenseWithMessage(license)
}
