/*
 * Applies each state of an article search to a SearchResultsArticlesAdapter by editing its mData
 * and notifying inserted ranges. A success for the current query appends result blocks, either the
 * whole list or only the new tail. Loading shows three placeholder rows or rebuilds the existing
 * items. Error and empty states refresh the adapter and mark it as having no items, and an error
 * also shows a toast.
 */
package app.store.ui

import android.widget.Toast
import app.account.Resource
import app.di4.AppContainer
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.zubeteandroid.R
import lifecycle.Consumer2
import search.SearchResultItem
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import publications.hub.SearchViewModel2

class ArticleSearchResultListener(private val adapter: SearchResultsArticlesAdapter) : Consumer2<Resource<ArticlesSearchResult>> {

    override fun accept(result: Resource<ArticlesSearchResult>) {
        if (result is Resource.SuccessResource) {
            // Results for any query other than the adapter's current one are ignored.
            if (adapter.isCurrentQuery(result.data)) {
                if (adapter.multiColumn) {
                    adapter.removeLoadingBlock()
                }
                // refreshItems runs with isSilent set to true, and the flag is cleared again
                // before the inserts below.
                adapter.isSilent = true
                adapter.refreshItems()
                adapter.isSilent = false

                val startOffset = result.data.startOffset
                val items = result.data.items

                // On the first page (startOffset 0), or when the adapter shows all items, the
                // whole items list is built into blocks rather than just the tail.
                if (startOffset == 0 || adapter.isShowingAllItems()) {
                    if (items != null && !items.isEmpty()) {
                        adapter.setItems(true)
                        val oldSize: Int = adapter.mData.size
                        val headerInserted = adapter.insertStoriesHeader()

                        adapter.mData.addAll(adapter.buildBlocks(items))
                        // Example: with oldSize 4, 10 items and a header inserted (1), the
                        // notified range starts at 4 and has a count of 11.
                        adapter.notifyItemRangeInserted(oldSize, items.size + headerInserted)

                        adapter.hasPendingRefresh = false
                    } else {
                        adapter.setItems(false)
                        adapter.hasPendingRefresh = true
                    }
                } else if (items != null && items.size > startOffset) {
                    val oldSize: Int = adapter.mData.size

                    // Only the items past the offset are new
                    val newItems = items.subList(startOffset, items.size)
                    adapter.mData.addAll(adapter.buildBlocks(newItems))
                    adapter.notifyItemRangeInserted(oldSize, newItems.size)

                    // The count is logged only when the view model's current filter is the same
                    // object as the one matching the column mode: All for multi-column, Articles
                    // otherwise. It logs the total items.size, not just the new rows.
                    val expectedFilter = if (adapter.multiColumn)
                        SearchPagerAdapter.ContentFilter.All else
                        SearchPagerAdapter.ContentFilter.Articles
                    val viewModel: SearchViewModel2? = adapter.viewModelRef.get()
                    val currentFilter: SearchPagerAdapter.ContentFilter? =
                        viewModel?.suggestionItems?.value
                    if (currentFilter === expectedFilter) {
                        AppContainer.peekInstance()
                            .storage.logArticleCount(items.size.toLong(), adapter.multiColumn)
                    }
                } else {
                    // Reached when items is null or startOffset is not below its size. Nothing is
                    // appended.
                    adapter.hasPendingRefresh = true
                }
            }
        } else if (result is Resource.LoadingResource) {
            // In multi-column mode, the stories header is notified only when insertStoriesHeader
            // reports that it added rows.
            if (adapter.multiColumn) {
                adapter.removeLoadingBlock()
                val oldSize: Int = adapter.mData.size
                val headerInserted: Int = adapter.insertStoriesHeader()

                if (headerInserted > 0) {
                    adapter.notifyItemRangeInserted(oldSize, headerInserted)
                }
            }
            // The three placeholders are appended at the end, so the notified range starts at
            // mData.size minus 3.
            if (adapter.currentItems().isEmpty()) {
                // Placeholder rows while the results load
                adapter.mData.add(SearchResultItem(SearchResultsArticlesView.LoadingRow()))
                adapter.mData.add(SearchResultItem(SearchResultsArticlesView.LoadingRow()))
                adapter.mData.add(SearchResultItem(SearchResultsArticlesView.LoadingRow()))
                adapter.notifyItemRangeInserted(adapter.mData.size - 3, 3)
            } else {
                // When items already exist and the adapter shows all of them, they are rebuilt
                // into blocks and appended before onLoadFinished.
                if (adapter.isShowingAllItems()) {
                    val items = adapter.currentItems()
                    val oldSize: Int = adapter.mData.size
                    val headerInserted = adapter.insertStoriesHeader()
                    adapter.mData.addAll(adapter.buildBlocks(items))
                    adapter.notifyItemRangeInserted(oldSize, items.size + headerInserted)
                }
                adapter.onLoadFinished()
            }
        } else if (result is Resource.ErrorResource) {
            if (adapter.multiColumn) {
                adapter.removeLoadingBlock()
            }
            adapter.isSilent = true
            adapter.refreshItems()
            adapter.isSilent = false
            adapter.setItems(false)
            // The message uses the app container's context and string resource, shown for the long
            // duration.
            Toast.makeText(
                AppContainer.peekInstance().context,
                AppContainer.peekInstance()
                    .context.getString(R.string.error_network_error),
                Toast.LENGTH_LONG
            ).show()
        } else if (result is Resource.EmptyResource) {
            // Handled like an error, but without the toast.
            adapter.isSilent = true
            adapter.refreshItems()
            adapter.isSilent = false
            adapter.setItems(false)
        }
    }
}
