/*
 * Caches one catalog load result per NewspaperFilter and starts a background fetch when a filter
 * has no usable entry. resultsByFilter holds each filter's Resource, and loadingFlags marks
 * filters requested again while their load was still running. Both maps are shared with the
 * mapper, success and error handlers, which receive this cache. Event bus subscriptions evict
 * entries when services change, or when favorites or featured content change. After favorites or
 * featured entries are dropped, a cleared event is posted. Listeners that reload on that event
 * therefore find empty entries and start fresh loads.
 */
package app.catalog.lambdas

import app.account.Resource
import java.util.concurrent.Callable
import io.reactivex.rxjava3.core.Single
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
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class CatalogCache(val repository: HotspotManager?) {
    val disposables = CompositeDisposable()
    val serviceProvider = lazy(CacheServiceProvider)

    /**
     * Lookups and evictions rely on NewspaperFilter's equality, since filters are the map keys.
     */
    val resultsByFilter = HashMap<NewspaperFilter, Resource<List<Publication>>>()
    val loadingFlags = HashMap<NewspaperFilter, Boolean>()

    init {
        disposables.add(EventBus.observe(ServiceFlagEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { removeUnavailableFilters() }
        )
        disposables.add(EventBus.observe(ServicePairEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { removeUnavailableFilters() }
        )
        disposables.add(EventBus.observe(PublicationFavoriteChangedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Removal happens before the cleared event is posted so that a listener reloading
                // in response starts a new load instead of getting the stale list.
                removeFiltersMatching(FavoritesFilter)
                EventBus.post(FavoritesCacheClearedEvent())
            }
        )
        disposables.add(EventBus.observe(FeaturedChangedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                removeFiltersMatching(FeaturedFilter)
                EventBus.post(FeaturedCacheClearedEvent())
            }
        )
    }

    /**
     * Matching keys are copied to a list first, because removing from the map while iterating its
     * key view would throw ConcurrentModificationException.
     */
    private fun removeFiltersMatching(predicate: (NewspaperFilter) -> Boolean) {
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
            // Entries stored by loadNewspapers always have at least one service, because it only
            // caches when the filter's first service exists.
            val id = entry.key.services.first()
            if (!services.contains(id)) {
                iterator.remove()
            }
            // The loading flag is cleared for every visited filter, whether its result was kept or
            // removed.
            loadingFlags.remove(entry.key)
        }
    }

    /**
     * Disposes the event subscriptions, so the cache stops reacting to service, favorites and
     * featured events; RxJava disposes anything added to the composite afterwards right away.
     */
    fun clear() {
        loadingFlags.clear()
        clearResults()
        disposables.dispose()
    }

    fun loadNewspapers(
        filter: NewspaperFilter,
        loadCompletion: (Resource<List<Publication>>) -> Unit
    ): Resource<List<Publication>>? {
        var result = resultsByFilter[filter]
        // A load is already in flight for this filter, so only the flag is set and the loading
        // resource is returned; no second request starts.
        if (result is Resource.LoadingResource<*>) {
            loadingFlags[filter] = true
        } else if (result.isEmpty) {

            val currentResource = resultsByFilter[filter] ?: Resource.EmptyResource()
            // A filter without services starts no fetch, and the call returns whatever is cached,
            // possibly null.
            val serviceId = if (filter.services.isNotEmpty()) filter.services[0] else null

            if (serviceId != null) {
                // Storing the loading state before subscribing makes a repeated call during the
                // fetch take the loading branch above.
                resultsByFilter[filter] = currentResource.toLoading()

                val tempResults = ArrayList<Publication>()
                // The mapper and success handler share tempResults. The fetch runs on the
                // computation scheduler and both handlers run on the main thread, as the event
                // handlers do.
                val single = Single.fromCallable(ItemsCallable(serviceId, 1) as Callable<Any>).flatMap(ItemsMapper(tempResults, this, filter)::invoke)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                val call = single.subscribe(
                    ItemsSuccessHandler(this, filter, tempResults, currentResource, loadCompletion)::invoke,
                    ItemsErrorHandler(
                        currentResource,
                        this,
                        filter,
                        loadCompletion
                    )::invoke
                )
                disposables.add(call)
            }
            // Re-read so the caller gets the loading state just stored rather than the earlier
            // empty value.
            result = resultsByFilter[filter]
        }
        return result
    }

    fun clearResults() {
        resultsByFilter.clear()
    }
}
