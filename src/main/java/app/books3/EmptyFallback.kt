package app.books3

import io.reactivex.rxjava3.core.Single

import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPurchaseProduct

/**
 * Falls back to an empty list when loading fails.
 */
object EmptyFallback : (Throwable) -> Single<List<BookPurchaseProduct>> {
    override fun invoke(throwable: Throwable): Single<List<BookPurchaseProduct>> =
        Single.just(emptyList())
}
