/*
 * Appends a fetched page of books to the books already shown and publishes the combined list.
 */
package publications.hub

import app.account.Resource
import com.evsanor.pressreader.android.core.catalog.books.data.model.Book
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPagedResult

class BooksPageAppender(val books: List<Book>?, val viewModel: SearchViewModel2) : Function1<BookPagedResult, Unit> {
    override operator fun invoke(result: BookPagedResult) {
        val combined = mutableListOf<Book>()
        books?.let { combined.addAll(it) }
        combined.addAll(result.books)
        // A null current state stays null instead of becoming Success; hasMore is true only when
        // the page returned a next token.
        viewModel.bookResultsState.setValue(viewModel.bookResultsState.value?.let {
            Resource.SuccessResource(combined, result.nextPageToken != null)
        })
        viewModel.nextPageToken = result.nextPageToken
    }
}
