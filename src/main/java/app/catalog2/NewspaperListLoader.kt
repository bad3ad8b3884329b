package app.catalog2

import app.account.ContextResources
import app.account.Resource
import app.catalog.lambdas.CatalogCache
import app.di4.AppContainer
import app.mylibrary.ItemsCallable
import app.ext.toErrorStateWithManager
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.Callable

/**
 * Loader for the newspaper cid list ([newspapersResource]) and the [Publication] list ([catalogResource]).
 *
 * @param resourcesManager used to turn errors into error resources.
 */
class NewspaperListLoader(val resourcesManager: ContextResources) {

    val helper: CatalogCache = CatalogCache(null)

    val disposables = CompositeDisposable()

    var newspapersResource: Resource<List<String>> = Resource.EmptyResource()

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
        val publications = Single.fromCallable(ItemsCallable(service, 1) as Callable<Any>).flatMap { AppContainer.peekInstance().networkClient.queryAsync(createAllFilter()) }
        // The catalog's publications of this service that have a cid, as their cids.
        val flattened = publications.flatMapObservable { Observable.fromIterable(it) }
        val forService = flattened.flatMap { p -> if (p.serviceId == service.serviceId) Observable.just(p) else Observable.empty() }
        val newspapers = forService.filter { p -> !p.cid.isNullOrEmpty() }.map { p -> p.cid }
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // The state moves to Loading on subscribe, then to Success or Error, so readers of
        // newspapersResource can follow the progress.
        val loading = newspapers.doOnSubscribe { newspapersResource = Resource.LoadingResource() }
        val loaded = loading.doOnSuccess { list -> newspapersResource = Resource.SuccessResource(list, false) }
        return loaded.doOnError { error -> newspapersResource = error.toErrorStateWithManager(resourcesManager) }
    }
}
