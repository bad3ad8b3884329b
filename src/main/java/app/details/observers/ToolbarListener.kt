/*
 * Passes toolbar events to the host publications list fragment. Filter changes and view-mode
 * changes apply only while the view model is not in book-filter mode. A selected filter goes
 * either to the supplied toolbar callback or straight to the page controller.
 */
package app.details.observers

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import app.catalog.filter.LayoutMode

class ToolbarListener(
    private val host: PublicationsListFragment,
    private val toolbarCallback: PublicationsToolbar.ToolbarListener?
) : PublicationsListToolbar.Listener {

    override fun onFilterChanged(filter: NewspaperFilter) {
        val viewModel = host.viewModel
        if (!viewModel.isBookFilter()) {
            // The filter is stored first, because the search keyword is then read back from the
            // stored filter.
            viewModel.searchRepository.filter = filter
            viewModel.search(viewModel.searchRepository.filter.filterKeyword)
        }
    }

    override fun onViewModeChanged(mode: LayoutMode) {
        val viewModel = host.viewModel
        if (!viewModel.isBookFilter()) {
            // The mode is applied both to the host and to the list view, when that view exists.
            host.setLayoutMode(mode)
            host.listView?.setMode(mode)
        }
    }

    override fun onFilterSelected(filter: NewspaperFilter) {
        val hasFilterHost = host.parentFragment != null && host.parentFragment is PublicationsFilterFragment.FilterHost
        // When the parent is a FilterHost, the selection goes to toolbarCallback, and it is
        // dropped if that callback is null.
        if (hasFilterHost) {
            toolbarCallback?.onFilterSelected(filter)
        } else {
            val isFilterSelected = filter.cid != null || filter.cidList.isNotEmpty()
            // The same selection rule as LocalStoreHubFragment.onFilterSelected applies, with
            // host.routerFragment as the router.
            host.pageController.openPublications(host.routerFragment, filter, false, !isFilterSelected)
        }
    }

}
