/*
 * Keeps a publications section at the top of a SearchResultsArticlesAdapter in step with the
 * publications search state. A non-empty success makes sure a section row and its header sit at
 * positions 0 and 1, then appends a loading block. An empty list, an error or an empty resource
 * removes the section, and loading states are ignored.
 */
package app.store.ui

import app.account.Resource
import app.feed.rows.TypedFeedItem
import app.feed.rows.TypedFeedItem.FeedItemType
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import lifecycle.Consumer2
import search.SearchResultItem

class PublicationsSearchResultListener(private val adapter: SearchResultsArticlesAdapter) :
    Consumer2<Resource<PublicationsSearchResult>> {

    override fun accept(publicationsSearchResult: Resource<PublicationsSearchResult>) {
        if (publicationsSearchResult is Resource.SuccessResource) {
            val items = publicationsSearchResult.data.newspapers.getData()
            if (items == null || items.isEmpty()) {
                adapter.removePublicationsSection()
            } else {
                // This check keeps a repeated success from inserting the two rows again.
                val hadSection: Boolean = adapter.startsWithPublications()
                if (!hadSection) {
                    // Add Section
                    adapter.mData
                        .add(0, SearchResultItem(TypedFeedItem(FeedItemType.SEARCH_PUBLICATIONS)))
                    adapter.mData
                        .add(1, SearchResultItem(SearchResultsArticlesView.PublicationsHeader()))
                    // headerCount grows by the two inserted rows, both rows are notified at 0, and
                    // refreshCallback runs only when it is set.
                    adapter.headerCount += 2
                    adapter.notifyItemRangeInserted(0, 2)
                    adapter.refreshCallback?.invoke()
                }
                // Runs on every non-empty success, including when the section already existed.
                adapter.appendLoadingBlock()
            }
        } else if (publicationsSearchResult is Resource.ErrorResource) {
            adapter.removePublicationsSection()
        } else if (publicationsSearchResult is Resource.EmptyResource) {
            adapter.removePublicationsSection()
        }
    }
}
