/*
 * Runs catalog searches and publishes their state through a LiveData that starts empty. Queries
 * arrive debounced through submitQuery or directly through search. search copies the current
 * filter with the keyword and a service, marks the result as loading, and queries the API. It then
 * adds optional country, category, language, region and cellar lists plus, in hotspot-featured
 * mode, featured documents. The result or error is applied only if the loading state set by that
 * search is still current. Because each search replaces the filter with its copy, the keyword and
 * service carry over until resetFilter.
 */
package app.catalog.lambdas

import app.account.Resource
import app.account.toLoading
import app.di4.AppContainer
import app.featured.FeaturedContentRepository
import app.mirovik.HotspotManager
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.core.catalog.prioritizeMatches
import com.evsanor.pressreader.android.core.catalog.sortPublications
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.model.RegionsInfo
import com.evsanor.pressreader.android.publications.model.Type
import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class PublicationSearch(
    val regionsEnabled: Boolean = false,
    val suggestionsEnabled: Boolean = true,
    val similarEnabled: Boolean = true,
    val localsEnabled: Boolean = true,
    val promoteEnabled: Boolean = false,
    val featuredContentRepository: FeaturedContentRepository
) {
    /**
     * Holds the in-flight search so the next search, or a cancel, can dispose it and drop its
     * result.
     */
    var searchSubscription: Disposable? = null
    val queryRelay = PublishSubject.create<String>()

    // Typed queries are debounced by 300 ms before they reach the handler
    var searchDebounce: Disposable? = queryRelay.toFlowable(BackpressureStrategy.LATEST)
        .debounce(300L, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { search(it) }

    val searchApi = lazy(FeedServiceProvider)
    val userProfile = lazy { AppContainer.peekInstance().mirovikController }

    /**
     * Starts as the all-publications filter; each search replaces it with the copy it searched
     * with.
     */
    var filter: NewspaperFilter = createAllFilter()

    val resultState = MutableLiveData<Resource<PublicationsSearchResult>>()

    init {
        // An initial empty state gives resetFilter and the loading transition a value to work
        // from.
        resultState.setValue(Resource.EmptyResource<PublicationsSearchResult>())
    }

    fun disposeSearch() {
        searchSubscription?.let {
            it.dispose()
            searchSubscription = null
        }
    }

    fun cancelSearch() {
        // Once the debounce subscription is disposed, it is never recreated, so submitQuery stops
        // triggering searches after this call.
        searchDebounce?.dispose()
        searchSubscription?.dispose()
        disposeSearch()
    }

    /**
     * Returns true only when a non-empty result was cleared, so the caller knows the displayed
     * state changed.
     */
    fun resetFilter(): Boolean {
        filter = createAllFilter()

        if (resultState.getValue() !is Resource.EmptyResource<*>) {
            resultState.setValue(Resource.EmptyResource())
            return true
        }

        return false
    }

    fun search(query: String) {
        // The filter's first service wins; with none, the container's current service is used, and
        // with no service at all the search returns without touching state.
        val service = if (filter.services.isNotEmpty())
            filter.services[0]
        else
            AppContainer.peekInstance().serviceManager.getCurrentService()

        service ?: return

        // The keyword is set on the clone, and the clone becomes the filter only after its
        // services are chosen.
        val c = filter.clone().apply { filterKeyword = query; }
        val l = filter
        // Favorites mode keeps all of the filter's services, while other modes narrow the search
        // to the one chosen service.
        if (l.mode == NewspaperFilter.Mode.Favorites) {
            c.services = l.services
        } else {
            c.setService(service)
        }
        filter = c

        disposeSearch()

        val current: Resource<PublicationsSearchResult>? = resultState.getValue()
        // The loading value is captured so the callbacks can tell whether a newer search or
        // resetFilter has replaced it; with no current value, no loading state is set.
        val loading = current?.toLoading()
        if (loading != null) {
            resultState.setValue(loading)
        }

        val mapped = searchApi.value.queryAsync(c).map {
            val dao = searchApi.value
            // Each flag gates one extra query; a disabled one yields an empty list.
            var countries = if (suggestionsEnabled) dao.queryCountries(c) else emptyList()
            var categories = if (similarEnabled) dao.queryCategories(c, false, false) else emptyList()
            var languages = if (localsEnabled) dao.queryLanguages(c) else emptyList()
            val regions: RegionsInfo?
            val regionFilter = c

            // Regions are listed only when enabled and the filter names a country.
            if (regionsEnabled && regionFilter.country != null) {
                var r = AppContainer.peekInstance().networkClient.queryCategories(regionFilter, true, false)
                var regionFilter1 = regionFilter
                // A single region is selected automatically and its sub-regions are listed instead
                if (r.size == 1 && regionFilter1.region == null) {
                    // The region is set on a copy, so the searched filter c keeps no region. For
                    // example, a country with one region lists that region's sub-regions, say
                    // four, under the region's name.
                    regionFilter1 = regionFilter1.clone()
                    regionFilter1.region = r[0]
                    r = AppContainer.peekInstance().networkClient.queryCategories(regionFilter1, true, false)
                }

                // With zero or one region there is nothing to choose from, so no region info is
                // returned.
                if (r.size > 1) {
                    // The region list is titled by the selected region, else the country name,
                    // else an empty string.
                    val ctry = regionFilter1.region?.displayName ?: (regionFilter1.country?.name
                        ?: "")
                    val regions2 = ArrayList<com.evsanor.pressreader.android.publications.model.Region>()
                    for (item in r) {
                        // Each region entry carries its own filter with that region, its display
                        // name as title and the path "region.<slug>", ready to be searched when
                        // picked.
                        val nf =
                            regionFilter1.clone().apply {
                                region = item
                                title = item.displayName
                                titleCategory = regionFilter1.title
                                path = "region.${item.slug}"
                            }
                        regions2.add(
                            com.evsanor.pressreader.android.publications.model.Region(
                                item.displayName,
                                item.level,
                                nf
                            )
                        )
                    }
                    regions = RegionsInfo(ctry, regions2)
                } else {
                    regions = null
                }
            } else {
                regions = null
            }

            // The cellar list comes from the same category query with its third argument set to
            // true, and only when the app configuration turns cellars on.
            val cellars =
                if (AppContainer.peekInstance().appConfiguration.catalogConfig.showCellars) {
                    dao.queryCategories(c, false, true)
                } else {
                    emptyList()
                }

            val items = ArrayList<Publication>()
            var sorted = it.sortPublications(c.sort, c.featuredByHotSpotCidList)
            // Local promotion applies only to magazine or newspaper searches whose matching top
            // list is configured to promote locals.
            if ((c.type === Publication.PublicationType.Magazine && PubHubConfiguration.isPromoteLocals(
                    Type.TopMagazines
                )) ||
                (c.type === Publication.PublicationType.Newspaper && PubHubConfiguration.isPromoteLocals(
                    Type.TopNewspapers
                ))) {
                // Matches for the current hotspot move ahead; the profile is cast to
                // HotspotManager, and a null status passes a null hotspot.
                sorted = sorted.prioritizeMatches((userProfile.value as HotspotManager?)?.currentStatus?.hotspot)
            }

            items.addAll(sorted)
            // In hotspot-featured mode, featured documents are appended after the sorted
            // publications, converted to Publication.
            if (c.mode === NewspaperFilter.Mode.FeaturedByHotSpot) {
                for (document in featuredContentRepository.getFilteredPublications(c)) {
                    items.add(Publication.fromFeaturedDocument(document))
                }
            }

            // The search result carries the filter used, so observers know which query and options
            // produced it.
            PublicationsSearchResult(c, Resource.SuccessResource(items, false),
                countries,
                categories,
                languages,
                regions,
                cellars
            )
        }
            .observeOn(AndroidSchedulers.mainThread())
        // Results are applied only while this search's loading state is still current
        val observer = mapped.subscribe(
            {
                // A result from a superseded search is dropped, because the newer search or a
                // reset has replaced the loading state.
                if (resultState.getValue() == loading) {
                    resultState.setValue(Resource.SuccessResource(it!!, false))
                }
            },
            {
                if (resultState.getValue() == loading) {
                    // On failure, the loading state becomes an error, but only if this search's
                    // loading state is still current.
                    resultState.setValue(resultState.getValue()?.toError("", true))
                }

            }
        )
        searchSubscription = observer
    }

    /**
     * Unlike search, this goes through the debounce: typing "n", "ne", "new" within 300 ms runs
     * only search("new").
     */
    fun submitQuery(query: String) {
        queryRelay.onNext(query)
    }

}
