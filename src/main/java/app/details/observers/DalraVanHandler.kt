/*
 * Puts one DalraVan hub item at the head of the publications list when a configuration item
 * arrives. The list view is then rebound with the host view model's current search text and filter
 * mode.
 */
package app.details.observers

import com.evsanor.pressreader.android.publications.adapter.BaseHubAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import app.branding.DalraVanConfigurationItem

class DalraVanHandler(
    private val host: PublicationsListFragment
) : Function1<DalraVanConfigurationItem, Unit> {

    override fun invoke(dalraVan: DalraVanConfigurationItem) {
        // The safe cast gives null when the adapter is missing or not a BaseHubAdapter; items is
        // then empty and the result is the single DalraVan row.
        val adapter = host.listView?.itemsRecycler?.adapter as? BaseHubAdapter
        // Items of type 16 are left out of the current list
        val items = adapter?.currentList?.filter { it.type != 16 } ?: ArrayList<HubItemView<*>>()
        // Only the first remaining item is checked, so repeated calls do not stack DalraVan rows
        // at the head.
        if (items.firstOrNull() !is HubItemView.DalraVan) {
            val recycler = host.listView
            // With no list view, nothing is bound and the item is dropped.
            if (recycler != null) {
                val updated = listOf(
                    HubItemView.DalraVan(dalraVan)
                ) + items
                recycler.bindItems(updated, host.viewModel.searchText, host.viewModel.searchRepository.filter.mode)
            }
        }
    }

}
