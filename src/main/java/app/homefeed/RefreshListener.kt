package app.homefeed

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.feed.HomeFeedDataProvider
import app.newspaper.ui.DeferredActionRunnable
import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx

internal class RefreshListener(
    val refreshLayout: SwipeRefreshLayoutEx,
    val fragment: HomeFeedFragment
) : SwipeRefreshLayout.OnRefreshListener {
    /**
     * Starts the spinner and replaces the fragment's adapter with one over a fresh data provider,
     * keeping the current page state, settings and mode.
     */
    override fun onRefresh() {
        refreshLayout.isRefreshing = true
        fragment.apply {
            adapter = createAdapter(
                source = HomeFeedDataProvider(null),
                anchorViewHolder = HomefeedAnchorViewHolder(internalListener),
                recyclerState = pageState,
                feedSettings = feedSettings,
                mode = feedMode,
                fenceState = DeferredActionRunnable(this, 1)
            )
        }
    }
}
