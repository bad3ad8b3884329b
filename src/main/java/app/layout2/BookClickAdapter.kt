/*
 * Adapts a book-click lambda to the books adapter's listener. Clicks are forwarded to the lambda
 * and range changes are ignored.
 */
package app.layout2

import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.publications.adapter.BooksAdapter

internal class BookClickAdapter(private val onBookClick: (Book) -> Unit) : BooksAdapter.PublicationsAdapterListener {
    override fun onBookClicked(book: Book) = onBookClick(book)
    override fun onRangeChanged(start: Int, count: Int) {
        // No-op
    }
}
