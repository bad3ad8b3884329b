/*
 * A function object that forwards JSON to BookPurchaseDataSource.parseLicense and keeps its null
 * result.
 */
package app.books4

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.catalog.books.data.model.License

class ParseLicense(private val source: BookPurchaseDataSource) : (JsonElement) -> License? {
    override fun invoke(json: JsonElement): License? = source.parseLicense(json)
}
