/*
 * Turns a list of purchase products into an Observable that emits each product in list order and
 * then completes; an empty list completes at once.
 */
package app.books3

import io.reactivex.rxjava3.core.Observable

import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPurchaseProduct

object ActiveBooksProductsMapper : (List<BookPurchaseProduct>) -> Observable<BookPurchaseProduct> {
    override fun invoke(activeBooksProducts: List<BookPurchaseProduct>): Observable<BookPurchaseProduct> =
        Observable.fromIterable(activeBooksProducts)
}
