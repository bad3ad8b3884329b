/*
 * Fetches the purchase products of a book from v1/books/products on the default service and parses
 * the JSON list with the shared Gson instance.
 */
package af

import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPurchaseProduct
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.reflect.TypeToken
import app.storage2.GsonProvider
import io.reactivex.rxjava3.core.Single

/** The books store API of the default service: the products a book license comes with. */
class BooksServices(private val serviceManager: ServiceManager) {

    /**
     * A null productId is sent as an empty query value, and when Gson yields null, as for a JSON
     * null body, the result is an empty list.
     */
    fun getProducts(productId: String?): Single<List<BookPurchaseProduct>> =
        RestRequest(serviceManager.defaultService, "v1/books/products")
            .apply { addQueryParameter("productId", productId.orEmpty()) }
            .get()
            .map { json ->
                GsonProvider.gson.fromJson<List<BookPurchaseProduct>>(json, object : TypeToken<List<BookPurchaseProduct>>() {}.type)
                    ?: emptyList()
            }
}
