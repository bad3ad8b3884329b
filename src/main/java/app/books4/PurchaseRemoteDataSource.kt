/*
 * Runs book purchase and licensing calls against the default service. Each method builds a
 * RestRequest, sends it, and maps the JSON reply through a parse helper here that uses the shared
 * Gson. Null parse results are replaced by fallbacks such as empty lists, BookAccessStatus(false)
 * or a default BookRenewLicense, so the returned Singles carry values, while checkout discards its
 * reply.
 */
package app.books4

import app.cache.resources.OnlineViewResource
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookAccessStatus
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPurchaseProduct
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookRenewLicense
import com.evsanor.pressreader.android.core.catalog.books.data.model.BooksLicenses
import app.storage2.GsonProvider as Json
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Single

class PurchaseRemoteDataSource(
        val serviceManager: ServiceManager
) {

    fun parseBooksLicenses(json: JsonElement): BooksLicenses? {
        return Json.gson.fromJson(json, BooksLicenses::class.java)
    }

    fun parseBookAccessStatus(json: JsonElement): BookAccessStatus? {
        // Calls onDeserialized on the parsed object before returning it; the safe call skips this
        // when the JSON parses to null.
        return Json.gson.fromJson(json, BookAccessStatus::class.java)?.also { it.onDeserialized() }
    }

    /**
     * Parses the JSON as a list of BookPurchaseProduct but returns List<Any>, so fetchPrns narrows
     * it back with filterIsInstance.
     */
    fun toBookPurchaseProducts(json: JsonElement): List<Any>? {
        val typeToken = object : TypeToken<List<BookPurchaseProduct>>() {}.type
        return Json.gson.fromJson(json, typeToken)
    }

    fun parseRenewLicense(json: JsonElement): BookRenewLicense? {
        return Json.gson.fromJson(json, BookRenewLicense::class.java)
    }

    /**
     * Returns an empty string when there is no default service or when that service has no token.
     */
    fun getToken(): String = serviceManager.defaultService?.token.orEmpty()


    /** The ids of the books the user holds a license for. */
    fun getEffectiveLicenses(): Single<List<String>> =
        RestRequest(serviceManager.defaultService, "v1/books/licenses").get()
            .map { json -> ParseBooksLicenses(this).invoke(json)?.mapNotNull { it.bookId } ?: emptyList() }

    /**
     * The bookId goes into the path as given, and a JSON null reply becomes
     * BookAccessStatus(false) through ParseBookAccessStatus.
     */
    fun getBookAccess(bookId: String): Single<BookAccessStatus> =
        RestRequest(serviceManager.defaultService, "v1/books/$bookId/access").get()
            .map(ParseBookAccessStatus(this)::invoke)

    /** The products a book can be bought with, by its product reference. */
    fun fetchPrns(prn: String?): Single<List<BookPurchaseProduct>> =
        RestRequest(serviceManager.defaultService, "v1/books/products").apply { addQueryParameter("prn", prn.orEmpty()) }.get()
            .map { json -> toBookPurchaseProducts(json)?.filterIsInstance<BookPurchaseProduct>() ?: emptyList() }

    fun checkout(product: BookPurchaseProduct): Single<Unit> =
        RestRequest(serviceManager.defaultService, "v1/books/checkout").apply {
            // The body is a JSON object with a single productId property, taken from the chosen
            // product.
            setBody(JsonObject().apply { addProperty("productId", product.productId) })
        }.post().map(DiscardJsonElement::invoke)

    /**
     * Sends the POST with no body; a JSON null reply yields a default BookRenewLicense() rather
     * than an error.
     */
    fun renewLicense(bookId: String): Single<BookRenewLicense> =
        RestRequest(serviceManager.defaultService, "v1/books/$bookId/license/renew").post()
            .map { json -> ParseRenewLicense(this).invoke(json) ?: BookRenewLicense() }
}
