/*
 * Pairs a book with its license, which is nullable and may be absent.
 */
package app.books2

import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.core.catalog.books.data.model.License

data class BookWithLicense(
    val book: Book,
    val license: License?
)
