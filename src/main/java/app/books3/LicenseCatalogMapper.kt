/*
 * Looks up the purchase products for an active license's product id through the books service.
 * When the lookup fails, LicenseProductsMapper decides what the stream resumes with, so the error
 * does not reach the subscriber directly.
 */
package app.books3

import io.reactivex.rxjava3.core.Single

import com.evsanor.pressreader.android.core.catalog.books.data.model.BookActiveLicense
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPurchaseProduct

class LicenseCatalogMapper(private val repository: DefaultBooksRepository) :
    (BookActiveLicense) -> Single<List<BookPurchaseProduct>> {
    override fun invoke(bookActiveSubscription: BookActiveLicense): Single<List<BookPurchaseProduct>> = repository
        .booksService
        .fetchPrns(bookActiveSubscription.productId)
        .onErrorResumeNext(LicenseProductsMapper)
}
