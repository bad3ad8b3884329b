/*
 * Merges a fetched page of books into the Books section of the hub list and republishes the whole
 * list as a non-cached success; other sections pass through unchanged.
 */
package publications.hub

import app.account.Resource
import com.evsanor.pressreader.android.core.catalog.books.data.model.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView

class BooksResultMapper(val items: List<HubItemView<out Any>>, val viewModel: PublicationsHubViewModel2) : Function1<BookPagedResult, Unit> {
    override operator fun invoke(result: BookPagedResult) {
        val updatedItems = items.mapTo(ArrayList(items.size)) { item ->
            var item = item
            if (item is HubItemView.Books) {
                val hasMore = result.nextPageToken != null
                // Only SingleBook entries are kept, so the previous page's trailing Loader is
                // dropped before the new books are appended.
                val books = item.items.filterIsInstance(HubItem.SingleBook::class.java)
                val mappedBooks = result.books.map { book -> HubItem.SingleBook(book) }
                var combined: List<HubItem> = books + mappedBooks
                // A new Loader goes last only when a next token came back, e.g. with a token the
                // section becomes old books, new books, Loader.
                if (hasMore) {
                    combined += HubItem.Loader
                }
                item = HubItemView.Books(combined, createBooksFilter(), result.nextPageToken, item.standout)
            }
            return@mapTo item
        }
        viewModel.hubSections.value = Resource.SuccessResource(updatedItems, false)
    }
}
