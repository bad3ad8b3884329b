package app.layout2

import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter

/**
 * Forwards only book selection; item count changes are ignored.
 */
internal class BookClickAdapter(private val onBookClick: (Book) -> Unit) : PublicationsAdapter.PublicationsAdapterListener {
    override fun onBookSelected(book: Book) = onBookClick(book)
    override fun onItemsChanged(itemCount: Int, newSpanSize: Int) {
        // No-op
    }
}
