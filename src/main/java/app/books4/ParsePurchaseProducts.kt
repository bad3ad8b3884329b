/*
 * Forwards JSON to toBookPurchaseProducts and returns its untyped, possibly null product list.
 */
package app.books4

import com.google.gson.JsonElement

class ParsePurchaseProducts(private val source: PurchaseRemoteDataSource) : (JsonElement) -> List<Any>? {
    override fun invoke(json: JsonElement): List<Any>? {
        return source.toBookPurchaseProducts(json)
    }
}
