package app.catalog2

import app.account.ContextResources
import app.account.Resource
import app.catalog.lambdas.CatalogCache
import app.catalog4.NewspapersCidFunction
import app.catalog4.NewspapersFlattenFunction
import app.catalog4.NewspapersResultFunction
import app.catalog4.NewspapersServiceFunction
import app.di4.AppContainer
import app.ext.toErrorStateWithManager
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import io.reactivex.rxjava3.core.Single

/**
 * Loader for the newspaper cid list ([newspapersResource]) and the [Publication] list ([catalogResource]).
 *
 * @param resourcesManager used to turn errors into error resources.
 */
class NewspaperListLoader(val resourcesManager: ContextResources) {

    val helper: CatalogCache = CatalogCache(null)

    val disposables = hq.a_2()

    var newspapersResource: Resource<List<String>> = Resource.EmptyResource()
        private set

    var catalogResource: Resource<List<Publication>> = Resource.EmptyResource()

    /**
     * Returns the loaded cid list, or loads it for [service] and keeps the state in [newspapersResource].
     */
    fun loadNewspapers(service: Service): Single<List<String>> {
        val stateNewspapers = newspapersResource
        // Only a cached success skips the network; an empty, loading or error state starts a fresh
        // load.
        if (stateNewspapers is Resource.SuccessResource) {
            return Single.just(stateNewspapers.data)
        }
        val publications = AppContainer.peekInstance().networkClient.loadPublications(createAllFilter())
        val flattened = qq.b_2(publications, NewspapersFlattenFunction.instance)
        val forService = flattened.j(NewspapersServiceFunction(service))
        val newspapers = rq.w_2(rq.k_2(forService, NewspapersCidFunction.instance), NewspapersResultFunction.instance)
            .v()
            .subscribeOn(br.a_2.c)
            .t(gq.a_2.a())
        // The state moves to Loading on subscribe, then to Success or Error, so readers of
        // newspapersResource can follow the progress.
        val loading = sq.j_2(newspapers) { newspapersResource = Resource.LoadingResource() }
        val loaded = sq.k_2(loading) { list -> newspapersResource = Resource.SuccessResource(list, false) }
        return loaded.doOnError { error -> newspapersResource = error.toErrorStateWithManager(resourcesManager) }
    }
}
