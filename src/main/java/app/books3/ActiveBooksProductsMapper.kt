package app.books3

import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPurchaseProduct

/**
 * Flattens a list of products into a stream emitting each product in order.
 */
object ActiveBooksProductsMapper : (List<BookPurchaseProduct>) -> fq.p_2<BookPurchaseProduct> {
    override fun invoke(activeBooksProducts: List<BookPurchaseProduct>): fq.p_2<BookPurchaseProduct> =
        fq.p_2.l(activeBooksProducts)
}
