/*
 * Parses an access status and falls back to BookAccessStatus(false) when the JSON yields null, so
 * getBookAccess always gets a value.
 */
package app.books4

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookAccessStatus

class ParseBookAccessStatus(private val source: PurchaseRemoteDataSource) : (JsonElement) -> BookAccessStatus {
    override fun invoke(json: JsonElement): BookAccessStatus {
        return source.parseBookAccessStatus(json) ?: BookAccessStatus(false)
    }
}
