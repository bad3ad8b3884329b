/*
 * Keeps the interests row and books header of a SearchResultsArticlesAdapter in step with the
 * interests search state. A non-empty success inserts whichever of the two rows is missing,
 * placing them after the publications section and loading block. It then updates headerCount,
 * notifies the inserted range and appends a loading block. An empty list, an error or an empty
 * resource removes the books part, and loading states are ignored.
 */
package app.store.ui

import app.account.Resource
import app.catalog.Interest
import app.feed.rows.TypedFeedItem
import app.feed.rows.TypedFeedItem.FeedItemType
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import lifecycle.Consumer2
import search.SearchResultItem

class SearchInterestsResultListener(private val adapter: SearchResultsArticlesAdapter) :
    Consumer2<Resource<List<Interest>>> {

    override fun accept(searchResult: Resource<List<Interest>>) {
        if (searchResult is Resource.SuccessResource) {
            val results = searchResult.data
            if (results.isEmpty()) {
                adapter.removeBooks()
            } else {
                // New headers go after the publications section and the loading block, if present
                var offset = if (adapter.startsWithPublications()) 2 else 0
                val hasLoading = adapter.mData.stream()
                    .anyMatch { result: SearchResultItem? -> adapter.isLoadingBlock(result) }
                if (hasLoading) offset += 2
                // A single-element array used as a mutable counter of rows added, from 0 to 2.
                val newHeaderCount = intArrayOf(0)
                val hasInterests = adapter.mData
                    .stream()
                    .anyMatch { result: SearchResultItem? -> adapter.isInterestsBlock(result) }
                if (!hasInterests) {
                    adapter.mData.add(
                        offset,
                        SearchResultItem(TypedFeedItem(FeedItemType.SEARCH_INTERESTS))
                    )
                    newHeaderCount[0]++
                }
                val hasBooksHeader = adapter.mData
                    .stream()
                    .anyMatch { result: SearchResultItem? -> adapter.isBooksHeaderBlock(result) }
                if (!hasBooksHeader) {
                    // Placed directly after the interests row, which sits at offset.
                    adapter.mData.add(
                        offset + 1,
                        SearchResultItem(SearchResultsArticlesView.BooksHeader())
                    )
                    newHeaderCount[0]++
                }
                adapter.headerCount += newHeaderCount[0]
                // If interests already existed, only the books header can be new, so the range
                // starts at offset + 1. Example: with neither row present and offset 2, the range
                // starts at 2 with a count of 2. When nothing was added, the count is 0.
                adapter.notifyItemRangeInserted(if (hasInterests) offset + 1 else offset, newHeaderCount[0])
                adapter.appendLoadingBlock()
            }
        } else if (searchResult is Resource.ErrorResource) {
            adapter.removeBooks()
        } else if (searchResult is Resource.EmptyResource) {
            adapter.removeBooks()
        }
    }
}
