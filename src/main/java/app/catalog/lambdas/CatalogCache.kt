package app.catalog.lambdas

import app.account.Resource
import app.account.isEmpty
import app.account.toLoading
import app.di4.AppContainer
import on.EventBus
import app.events.FavoritesCacheClearedEvent
import app.events.FeaturedCacheClearedEvent
import app.events.FeaturedChangedEvent
import app.events.PublicationFavoriteChangedEvent
import app.events.ServiceFlagEvent
import app.events.ServicePairEvent
import app.mirovik.HotspotManager
import app.mylibrary.ItemsCallable
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication

/**
 * Caches publication lists per filter; loadingFlags marks filters that were requested again while
 * a load was already running.
 */
class CatalogCache(val repository: HotspotManager?) {
    val disposables = hq.a_2()
    val serviceProvider = lazy(CacheServiceProvider)

    val resultsByFilter = HashMap<NewspaperFilter, Resource<List<Publication>>>()
    val loadingFlags = HashMap<NewspaperFilter, Boolean>()

    init {
        disposables.b(EventBus.observe(ServiceFlagEvent::class.java)
            .i(gq.a_2.a())
            .j { removeUnavailableFilters() }
        )
        disposables.b(EventBus.observe(ServicePairEvent::class.java)
            .i(gq.a_2.a())
            .j { removeUnavailableFilters() }
        )
        // Favorite changes invalidate every favorites-mode entry, then announce it so listeners
        // can reload.
        disposables.b(EventBus.observe(PublicationFavoriteChangedEvent::class.java)
            .i(gq.a_2.a())
            .j {
                removeFiltersMatching(FavoritesFilter)
                EventBus.post(FavoritesCacheClearedEvent())
            }
        )
        // Featured changes invalidate every featured-mode entry, then announce it.
        disposables.b(EventBus.observe(FeaturedChangedEvent::class.java)
            .i(gq.a_2.a())
            .j {
                removeFiltersMatching(FeaturedFilter)
                EventBus.post(FeaturedCacheClearedEvent())
            }
        )
    }

    private fun removeFiltersMatching(predicate: (NewspaperFilter) -> Boolean) {
        // Matching keys are collected first so removal does not modify the map while it is being
        // iterated.
        val matching = resultsByFilter.keys.filter(predicate)
        for (filter in matching) {
            resultsByFilter.remove(filter)
            loadingFlags.remove(filter)
        }
    }

    // Drops cached results whose filter's first service is no longer available
    private fun removeUnavailableFilters() {
        val services = AppContainer.peekInstance().serviceManager.getServices()
        val iterator = resultsByFilter.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val id = gr.z_2.D(entry.key.services)
            if (!services.contains(id)) {
                iterator.remove()
            }
            // The loading flag is dropped for every entry, kept or not.
            loadingFlags.remove(entry.key)
        }
    }

    /**
     * After this the cache no longer reacts to service or favorite events, since the subscriptions
     * are disposed.
     */
    fun clear() {
        loadingFlags.clear()
        clearResults()
        disposables.d()
    }

    fun loadNewspapers(
        filter: NewspaperFilter,
        loadCompletion: (Resource<List<Publication>>) -> Unit
    ): Resource<List<Publication>>? {
        var result = resultsByFilter[filter]
        // A second request during a load only records the flag and returns the loading resource;
        // no new call starts.
        if (result is Resource.LoadingResource<*>) {
            loadingFlags[filter] = true
        } else if (result.isEmpty()) {

            val currentResource = resultsByFilter[filter] ?: Resource.EmptyResource()
            // Without a service nothing is loaded and the cached (possibly null) result is
            // returned unchanged.
            val serviceId = if (filter.services.isNotEmpty()) filter.services[0] else null

            if (serviceId != null) {
                // Marked as loading before the call starts, so repeat requests take the branch
                // above.
                resultsByFilter[filter] = currentResource.toLoading()

                val tempResults = ArrayList<Publication>()
                val single = sq.m_2(sq.p_2(ItemsCallable(serviceId, 1)), ItemsMapper(tempResults, this, filter)::invoke)
                    .C(br.a_2.b)
                    .t(gq.a_2.a())
                val call = mq.g_2(
                    ItemsSuccessHandler(this, filter, tempResults, currentResource, loadCompletion)::invoke,
                    ItemsErrorHandler(
                        currentResource,
                        this,
                        filter,
                        loadCompletion
                    )::invoke
                )
                single.b(call)
                // Kept in disposables so clear() cancels an in-flight load.
                disposables.b(call)
            }
            // Re-read so the caller receives the loading state just stored.
            result = resultsByFilter[filter]
        }
        return result
    }

    fun clearResults() {
        resultsByFilter.clear()
    }
}
