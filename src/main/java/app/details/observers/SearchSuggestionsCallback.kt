/*
 * Handles the suggestion list for PublicationsFragment: choosing a suggestion fills in and submits
 * the search view, and refreshing reloads categories from the search repository's data source into
 * a NetworkResultHandler on the main thread.
 */
package app.details.observers

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import callbacks.FunctionConsumer
import app.catalog4.CategorySource
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView
import app.dispatch.ActionRunnable
import search.SearchCompletion
import search.SearchError
import services.PublicationsLocalCache
import publications.hub.NetworkResultHandler

class SearchSuggestionsCallback(val owner: PublicationsFragment) : SearchSuggestionsView.Callback {
    override fun onSuggestionSelected(name: String, isChannel: Boolean) {
        owner.binding.searchView.apply {
            setText(name)
            submit()
        }
        // In the Articles filter, an action of kind 2 is posted to the search view, so it runs
        // after the submit, from the main thread's queue.
        if (owner.viewModel.contentFilter.value == SearchPagerAdapter.ContentFilter.Articles) {
            owner.binding.searchView.post(ActionRunnable(owner, 2))
        }
        // Picking a channel clears the suggestions held by PublicationsLocalCache.
        if (isChannel) {
            PublicationsLocalCache.getInstance().suggestions.clear()
        }
    }

    override fun refreshSuggestions() {
        val viewModel = owner.viewModel
        val searchRepository = viewModel.searchRepository
        val completion = NetworkResultHandler(viewModel)
        val disposables = searchRepository.disposables
        val refresh = CategorySource.load(searchRepository.dataSource).onTerminateDetach().observeOn(AndroidSchedulers.mainThread())
        disposables.add(refresh.subscribe(SearchCompletion(completion), FunctionConsumer(SearchError(completion), 3)))
    }
}
