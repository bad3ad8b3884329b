/*
 * Reacts to a catalog list callback by setting the located service on the search filter, then
 * re-running the search when the filter has a keyword.
 */
package app.search

import app.events.CatalogItemList
import app.newspaper.ui.ServiceLocator

class ServiceSelectionLambda(private val viewModel: SearchViewModel) :
    (CatalogItemList) -> Unit {
    override fun invoke(p1: CatalogItemList) {
        // With no located service nothing changes and no search runs.
        ServiceLocator.getService()?.let {
            viewModel.buildFilter().setService(it)
            // The keyword check uses a second filter built after the service was set.
            val filter = viewModel.buildFilter()
            val keyword = filter.filterKeyword
            if (!keyword.isNullOrEmpty()) {
                viewModel.searchRepository
                    .search(query = keyword)

            }
        }
    }
}
