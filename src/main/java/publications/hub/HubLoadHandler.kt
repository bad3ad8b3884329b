/*
 * Runs with an offline flag when the hub loads, refreshing the local-store filter items before
 * reloading sections. New items replace both localStoreFilters and the last list in contentState's
 * FilterData, while the categories, countries, languages and regions are kept.
 */
package publications.hub

import app.account.Resource
import app.account.data
import app.catalog.filter.FilterItemsCache

/**
 * Re-resolves cached filter items for the current local-store filter,
 * updates the filter data and reloads sections.
 */
internal class HubLoadHandler(
    private val parent: PublicationsHubViewModel2
) : (Boolean) -> Unit {

    override fun invoke(offline: Boolean) {
        val storeFilters = parent.localStoreFilters.data
        // With no local-store filter data, only the section reload at the end runs.
        if (storeFilters != null) {
            parent.checkLocalStore()
            FilterItemsCache.getInstance().evictFilter(storeFilters.newspaperFilter)
            val cachedItems = FilterItemsCache.getInstance()
                .loadItems(parent.localStoreEnabled, storeFilters.newspaperFilter, offline)
            // An empty item list leaves localStoreFilters and contentState as they were.
            if (cachedItems.isNotEmpty()) {
                parent.localStoreFilters = Resource.SuccessResource(
                    PublicationsHubViewModel2.LocalStoreFilters(
                        storeFilters.newspaperFilter,
                        cachedItems
                    ), false
                )
                // contentState is updated only when it already holds filter data.
                parent.contentState.value?.let { filterData ->
                    parent.contentState.value = PublicationsHubFilterContract.FilterData(
                        filterData.categories,
                        filterData.countries,
                        filterData.languages,
                        filterData.regions,
                        cachedItems
                    )
                }
            }
        }
        // Sections reload in every case, whether or not the items changed.
        parent.loadSections()
    }
}
