package app.books3

import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPurchaseProduct
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

/**
 * Fallback of a product lookup: a license whose products cannot be loaded offers none.
 */
object LicenseProductsMapper : Function<Throwable, Single<List<BookPurchaseProduct>>> {
    override fun apply(error: Throwable): Single<List<BookPurchaseProduct>> = Single.just(emptyList())
}
