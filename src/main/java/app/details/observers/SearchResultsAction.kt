/*
 * Callback run on search result changes. It ignores its argument and rebinds from the view model's
 * current mainItemsState: the loading status view always, and the suggestions view when the state
 * carries data.
 */
package app.details.observers

import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.zubeteandroid.R
import app.account.Resource
import app.account.dataOf
import app.layout2.SearchSuggestionsUpdater
import viewutils.runWithView
import app.ui.bindLoadingStatus

class SearchResultsAction(val owner: PublicationsFragment) : (Resource<*>) -> Unit {
    override fun invoke(p1: Resource<*>) {
        val view = owner.view
        val state = owner.viewModel.mainItemsState.value
        // Fragment.view is null before the view is created and after it is destroyed, so nothing
        // is bound then.
        if (view != null && state != null) {
            bindLoadingStatus(state, view.findViewById<LoadingStatusView>(R.id.search_loading_status_view), null)
            state.dataOf()?.let { suggestions ->
                val suggestionsView = owner.binding.suggestionsView
                runWithView(suggestionsView, SearchSuggestionsUpdater(suggestionsView, suggestions))
            }
        }
    }

}
