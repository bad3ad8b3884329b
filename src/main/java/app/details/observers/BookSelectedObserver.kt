/*
 * Opens the book details dialog for a non-null selected book, passing its cid under "book_id".
 */
package app.details.observers

import android.os.Bundle
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book

class BookSelectedObserver(private val owner: PublicationsFragment) : (Book?) -> Unit {
    override fun invoke(book: Book?) {
        if (book != null) {
            // The event is set back to null before navigating, and a null value is skipped by the
            // check above.
            owner.viewModel.selectedBookEvent.value = null
            val args = Bundle().apply {
                putString("book_id", book.cid)
            }
            AppContainer.instance.favoritesStore
                .openBookDetails(owner.dialogRouter, args)
        }
    }
}
