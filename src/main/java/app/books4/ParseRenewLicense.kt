/*
 * Forwards JSON to parseRenewLicense; renewLicense then replaces a null result with a default
 * BookRenewLicense().
 */
package app.books4

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookRenewLicense

class ParseRenewLicense(private val source: PurchaseRemoteDataSource) : (JsonElement) -> BookRenewLicense? {
    override fun invoke(json: JsonElement): BookRenewLicense? {
        return source.parseRenewLicense(json)
    }
}
