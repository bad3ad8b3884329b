package app.homefeed

import app.obdeto.HomeFeedFragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.feed.HomeFeedDataProvider
import app.seltanix.collections.BookmarksAdapter
import app.newspaper.ui.DeferredActionRunnable
import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx

internal class RefreshListener(
    val refreshLayout: SwipeRefreshLayoutEx,
    val fragment: HomeFeedFragment
) : SwipeRefreshLayout.OnRefreshListener {
    /**
     * Starts the spinner and replaces the fragment's adapter with one over a fresh data provider,
     * keeping the fragment's cover loader, layout manager and article source, and loads it.
     */
    override fun onRefresh() {
        refreshLayout.isRefreshing = true
        fragment.apply {
            adapter = BookmarksAdapter(
                HomeFeedDataProvider(null),
                internalListener,
                coverLoader,
                articlePreviewLayoutManager,
                getArticleSource(),
                DeferredActionRunnable(this, 1)
            )
            // The fresh feed loads; once its first page is there it takes the list's place.
            adapter.loadItems()
        }
    }
}
