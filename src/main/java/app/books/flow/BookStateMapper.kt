/*
 * Keeps only the license from an open-book result and drops its message, so the result carries a
 * null message.
 */
package app.books.flow

internal object BookStateMapper : (BookOpener.OpenBookDetails) -> BookOpener.LicenseWithMessage {
  override fun invoke(it: BookOpener.OpenBookDetails): BookOpener.LicenseWithMessage {
    return with(it.licenseWithMessage) {
      BookOpener.LicenseWithMessage(this.license, null)
    }
  }
}
