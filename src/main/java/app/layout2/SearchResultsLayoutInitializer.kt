/*
 * Sets up the publications search results grid when invoked. It first runs and drops any pending
 * clear callback, then sizes the grid cells and installs the adapter and a scroll listener. It
 * subscribes the view to two view model LiveData streams and stores a clearObservers lambda that
 * undoes these subscriptions. Last, it restores the layout manager's saved state from the search
 * cache.
 */
package app.layout2

import android.graphics.Point
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.store.ui.SearchPublicationsAdapter
import com.evsanor.pressreader.android.publications.view.SearchResultsPublicationsView
import com.evsanor.zubeteandroid.R
import androidx.lifecycle.LifecycleOwner
import publications.hub.SearchViewModel2

class SearchResultsLayoutInitializer(
    private val resultsView: SearchResultsPublicationsView,
    private val layoutModel: LifecycleOwner,
    private val viewModel: SearchViewModel2
) : (View) -> Unit {

    override fun invoke(view: View) {
        // Running onClear and then nulling it makes the previous clear action run at most once.
        resultsView.onClear?.invoke()
        resultsView.onClear = null

        // Cell size so that the configured number of columns fills the recycler's inner width
        val columns = resultsView.resources.getInteger(R.integer.publications_column_count)
        val availableWidth = resultsView.measuredWidth - resultsView.itemsRecycler.paddingLeft - resultsView.itemsRecycler.paddingRight
        // Integer division comes first, then the 1.29 height factor. Example: width 1000, paddings
        // 20 each, spacing 16 and 3 columns give (960 - 48) / 3 = 304 wide and 392 high.
        val itemWidth = (availableWidth - resultsView.itemSpacing * columns) / columns
        val itemHeight = (itemWidth * 1.29f).toInt()

        resultsView.itemsRecycler.adapter = SearchPublicationsAdapter(
            Point(itemWidth, itemHeight),
            resultsView.publicationsMode,
            viewModel
        )

        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Any vertical scroll posts false to isLoadingMore; purely horizontal scrolls
                // leave it alone.
                if (dy != 0) {
                    viewModel.isLoadingMore.postValue(false)
                }
            }
        }
        resultsView.itemsRecycler.addOnScrollListener(scrollListener)

        viewModel.pendingPublicationsState.observe(
            layoutModel,
            resultsView
        )
        viewModel.articleLoadingState.observe(layoutModel, resultsView.articleStatusObserver)

        // Removes exactly the listener and the two observers added above, using the same
        // instances.
        resultsView.clearObservers = {
            resultsView.itemsRecycler.removeOnScrollListener(scrollListener)
            viewModel.pendingPublicationsState.removeObserver(resultsView)
            viewModel.articleLoadingState.removeObserver(resultsView.articleStatusObserver)
        }

        // Nothing is restored when the layout manager is null; a missing view model or cache entry
        // passes null as the state.
        resultsView.itemsRecycler.layoutManager?.onRestoreInstanceState(
            resultsView.viewModelRef.get()?.searchCache?.get(resultsView.stateKey)
        )
    }
}
