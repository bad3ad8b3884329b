/*
 * Chooses the action for a product list. The first product priced exactly 0 becomes a purchase, a
 * non-empty list with no free product is dismissed, and an empty list gives Empty. For example,
 * prices [2.99, 0, 0] purchase the second product.
 */
package app.books3

import io.reactivex.rxjava3.core.Single

import app.books2.BookAction
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPurchaseProduct

object PurchaseProductSelector : (List<BookPurchaseProduct>) -> Single<BookAction> {
    override operator fun invoke(products: List<BookPurchaseProduct>): Single<BookAction> {
        val firstFreeProduct = products.firstOrNull { it.price == 0f }
        return Single.just(
            if (firstFreeProduct != null) {
                BookAction.Purchase(firstFreeProduct)
            } else if (products.isNotEmpty()) {
                BookAction.Dismissed
            } else {
                BookAction.Empty
            }
        )
    }
}
