/*
 * Turns a publications search resource into a Resource of SearchResultVM for the list view model.
 * Featured documents come first, followed by the newspapers from the result converted to hub
 * items. The result's filter, categories, languages, regions and custom categories pass through
 * unchanged, while the countries and hideFilters are derived here.
 */
package publications.hub

import app.account.Resource
import app.account.data
import app.newspaper.ui.ServiceLocator
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

internal class SearchResultMapper(
    private val parent: PublicationsListViewModel
) : (Resource<PublicationsSearchResult>?) -> Resource<SearchResultVM> {

    override fun invoke(
        resource: Resource<PublicationsSearchResult>?
    ): Resource<SearchResultVM> {
        val items = ArrayList<HubItemView<*>>()

        val filter = parent.searchRepository.filter
        // Featured items are added only in FeaturedByHotSpot mode with no category, country,
        // region, language or group set; a language alone is enough to drop them.
        if (filter.mode == NewspaperFilter.Mode.FeaturedByHotSpot &&
            filter.category == null &&
            filter.country == null &&
            filter.region == null &&
            filter.language == null &&
            filter.group == null
        ) {
            val featured = parent.featuredContentRepository.items
            val models = featured.map { featuredItem ->
                val doc = featuredItem
                val item = HubItem.FeaturedDocumentItem(doc)
                HubItemView.FeaturedContentDocument(item)
            }
            items.addAll(models)
        }

        var realResource: SearchResultVM? = null
        if (resource != null) {
            val result = resource.data
            if (result != null) {
                // This reads the view model's own filter, not the search repository's. A set
                // country narrows the countries list to that one entry in place of the server's
                // list.
                val countryFilter = parent.filter?.country
                val countries = if (countryFilter != null) {
                    listOf(countryFilter)
                } else {
                    null
                }
                val service = ServiceLocator.getService()
                val isOffline = service != null && service.isOffline
                val currentFilter = result.filter
                val combinedItems = items + parent.convertToHubItems(result.newspapers)
                val serverCountries = countries ?: result.countries
                val categories = result.categories
                val languages = result.languages
                val regions = result.regions
                val customCategories = result.customCategories
                // Filters are hidden only for a FeaturedByHotSpot result while the located service
                // reports itself offline; a null service counts as not offline.
                val hideFilters = result.filter.mode == NewspaperFilter.Mode.FeaturedByHotSpot && isOffline
                realResource = SearchResultVM(
                    currentFilter,
                    combinedItems,
                    serverCountries,
                    categories,
                    languages,
                    regions,
                    customCategories,
                    hideFilters = hideFilters
                )
            }
        }

        // resource must not be null here because of the !! operator. When it has no data, null is
        // passed to map.
        return resource!!.map(realResource)
    }
}
