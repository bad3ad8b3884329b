/*
 * Runs when the publications list nears its end and decides what to load next.
 */
package app.details.observers

import com.evsanor.pressreader.android.publications.view.PublicationsListView

class LoadMoreListener(
    private val fragment: PublicationsListFragment
) : PublicationsListView.Listener {

    override fun onNearEnd(view: PublicationsListView) {
        val viewModel = fragment.viewModel
        // Under a book filter, a query that failed earlier is retried once with loadBooks and then
        // cleared, and the method returns there.
        if (viewModel.isBookFilter()) {
            viewModel.failedQuery?.let {
                viewModel.loadBooks(it)
                // Clearing it stops the retry from repeating, so the next call goes on to the
                // search branch.
                viewModel.failedQuery = null
                return
            }
        }

        // Otherwise, when search criteria exist, the recent searches load all issues for the
        // current service and query.
        if (viewModel.hasSearchCriteria()) {
            viewModel.getServiceAndQuery()?.let {
                viewModel.recentSearches.loadAllIssuesIfNeeded(it)
            }
        }
    }
}
