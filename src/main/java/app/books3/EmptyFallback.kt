package app.books3

import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPurchaseProduct

/**
 * Falls back to an empty list when loading fails.
 */
object EmptyFallback : (Throwable) -> fq.v<List<BookPurchaseProduct>> {
    override fun invoke(throwable: Throwable): fq.v<List<BookPurchaseProduct>> =
        fq.v.r(emptyList())
}
