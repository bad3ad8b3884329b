package app.details.observers

import com.evsanor.pressreader.android.search.SearchView
import app.search2.SearchQuery
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter

class SearchTextListener(
    private val fragment: PublicationsFragment
) : SearchView.QueryListener {

    override fun onTextChanged(query: String) {
        val viewModel = fragment.viewModel
        viewModel.searchRepository.lastQuery = query
        // An empty query resets the search; any other text starts new searches.
        val hasQuery = query.isNotEmpty()
        if (hasQuery) {
            viewModel.hasPendingUpdate?.let { viewModel.setQuery(query, it) }

            if (viewModel.interestsEnabled) {
                viewModel.searchInterests(query)
            }
            if (viewModel.booksEnabled) {
                viewModel.searchBooks(query)
            }
            // Article search is reset here and the text kept as pending, applied at once on the
            // Articles (Stories) tab, else later on switching to it, submitting or closing search.
            viewModel.setArticleParams(SearchQuery("", "Articles"))
            viewModel.pendingArticleQuery = query
            if (fragment.findTabPosition(SearchPagerAdapter.ContentFilter.Articles) == fragment.binding.viewPager.currentItem) {
                viewModel.applyPendingArticleQuery()
            }
            viewModel.newspaperItems.postValue(viewModel.suggestionItems.value)
            // Cached results belong to the previous query.
            viewModel.searchCache.clear()
        } else {
            viewModel.resetSearch()
            if (viewModel.isTabsEnabled) {
                viewModel.loadSuggestions()
            }
        }
        // Both flags follow whether there is a query.
        viewModel.isNoResultsState.postValue(hasQuery)
        viewModel.isRefreshingState.postValue(hasQuery)
    }

    override fun onSearchSubmitted() {
        // The search key runs the article query deferred while typing.
        fragment.viewModel.applyPendingArticleQuery()
    }

    override fun onSearchOpened() {
    }

    override fun onSearchDismissed() {
    }

    override fun onSearchClosed() {
        // Closing search runs the article query deferred while typing.
        fragment.viewModel.applyPendingArticleQuery()
    }
}
