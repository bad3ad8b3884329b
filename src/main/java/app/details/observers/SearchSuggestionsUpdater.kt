/*
 * Refreshes the search suggestions list and its loading status view; it reads the state from the
 * fragment's view model rather than from the value passed in.
 */
package app.details.observers

import app.account.Resource
import app.account.data
import app.catalog6.SuggestionItem
import app.ui.bindLoadingStatus
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.zubeteandroid.R
import databinding.SearchBinding

class SearchSuggestionsUpdater(
    private val fragment: PublicationsFragment
) : (Resource<List<SuggestionItem>>) -> Unit {

    override fun invoke(suggestionsState: Resource<List<SuggestionItem>>) {
        // Returns silently once the fragment has no view or the view model holds no state yet.
        val rootView = fragment.view ?: return
        val suggestions = fragment.viewModel.searchResultsState.value ?: return

        val currentState = fragment.viewModel.searchResultsState.value
        // A successful but empty result shows the no-trending message and skips binding, leaving
        // the list's current items untouched.
        if (currentState is Resource.SuccessResource && currentState.data.isEmpty()) {
            val message = fragment.getString(R.string.search_no_trending)
            val loadingStatusView = rootView.findViewById<LoadingStatusView?>(R.id.search_loading_status_view)
            loadingStatusView?.showMessage(message)
            return
        }

        suggestions.bindLoadingStatus(rootView.findViewById<LoadingStatusView?>(R.id.search_loading_status_view), null)

        // Items are set only when the resource carries data.
        suggestions.data?.let { items ->
            (fragment.binding as SearchBinding).suggestionsView.setSuggestions(items)
        }
    }
}
