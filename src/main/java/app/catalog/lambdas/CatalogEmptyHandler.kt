/*
 * Turns a catalog-empty flag into a publication list: true returns the cached catalogs unchanged,
 * while false runs the service's subscription check through FetchNewspapersIfNeeded and, if that
 * yields ids, queries the network client with a filter built from them and sorts the reply.
 */
package app.catalog.lambdas

import app.catalog4.SubscriptionStatusClient
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.sortNewspapers
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Type
import com.evsanor.pressreader.android.publications.model.toNewspaperFilterSortType
import io.reactivex.rxjava3.core.Single
import app.di4.AppContainer
import io.reactivex.rxjava3.schedulers.Schedulers

class CatalogEmptyHandler(
    private val cachedCatalogs: List<Publication>,
    private val service: Service,
    private val repository: CatalogLoader
): (Boolean) -> Single<List<Publication>> {

    override fun invoke(isCatalogEmpty: Boolean): Single<List<Publication>> {
        return if (isCatalogEmpty) {
            Single.just(cachedCatalogs)
        } else {
            // cache() shares one run of the check and fetch among all subscribers, and subscribeOn
            // puts that work on the computation scheduler.
            SubscriptionStatusClient.hasActiveSubscription(service)
                .flatMap(FetchNewspapersIfNeeded(service)::invoke)
                .cache()
                .subscribeOn(Schedulers.computation())
                .flatMap { list ->
                    if (list.isNotEmpty()) {
                        val mode = NewspaperFilter.Mode.All
                        // The first configuration item of type Categories decides the sort; with
                        // no such item, or no sort on it, rate sorting is used.
                        val type = PubHubConfiguration.getPubHubConfiguration().items.firstOrNull { listOf(Type.Categories).contains(it.type)}
                        val sort = type?.sort?.toNewspaperFilterSortType() ?: NewspaperFilter.Sort.Rate

                        // The fetched list becomes the filter's cid list, limited to this one
                        // service.
                        @Suppress("UNCHECKED_CAST")
                        val filter = NewspaperFilter(mode, "", sort, cidList = list as List<String>, services = listOf(service))

                        AppContainer.peekInstance().networkClient.queryAsync(filter).map { newspapersList -> sortNewspapers(newspapersList, filter.sort) }
                    } else {
                        Single.just(listOf())
                    }
                }
        }
    }

}
