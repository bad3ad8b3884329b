/*
 * Unwraps the licenses list from a BooksLicenses reply, and yields null when the reply itself
 * parses to null.
 */
package app.books4

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.catalog.books.data.model.License

class ParseBooksLicenses(private val source: PurchaseRemoteDataSource) : (JsonElement) -> List<License>? {
    override fun invoke(json: JsonElement): List<License>? {
        return source.parseBooksLicenses(json)?.licenses
    }
}
