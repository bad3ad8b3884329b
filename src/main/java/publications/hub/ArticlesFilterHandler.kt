/*
 * Recomputes the MediatorLiveData's Boolean on each call, choosing its source by the search view
 * model's current destination.
 */
package publications.hub

import androidx.lifecycle.MediatorLiveData
import app.account.isEmpty
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter

class ArticlesFilterHandler(private val liveData: MediatorLiveData<Boolean>, private val viewModel: SearchViewModel2) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // For Articles the value is true when the pending articles state is not empty. Any other
        // destination copies isNoResultsState, with null counting as false.
        liveData.setValue(when (viewModel.currentDestination.value) {
            SearchPagerAdapter.ContentFilter.Articles -> !viewModel.pendingArticlesState.value.isEmpty()
            else -> viewModel.isNoResultsState.value ?: false
        })
    }
}
