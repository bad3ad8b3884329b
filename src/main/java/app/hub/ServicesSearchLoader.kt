/*
 * search() only records the query, filter and sort, so it has to run before loadServices(), which
 * reads those fields when it is called. Each outcome goes both to the returned Single and to
 * searchResults.
 */
package app.hub

import app.account.ContextResources
import app.account.Resource
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import config.AppConfiguration
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The hub's newspaper search: the query set by search() is run against each service that
 * loadServices() is given; every result is published with its (service, cids) key.
 */
class ServicesSearchLoader(val resources: ContextResources, val appConfiguration: AppConfiguration) {
    val searchDisposables = CompositeDisposable()
    /**
     * Each emission pairs a success or error resource with its key, so subscribers can tell which
     * service and cids it belongs to.
     */
    val searchResults: PublishSubject<Pair<Resource<List<Publication>>, Pair<Service, String>>> = PublishSubject.create()
    var query = ""
    var filter: NewspaperFilter? = null
    var sort: NewspaperFilter.Sort? = null

    fun search(query: String, filter: NewspaperFilter?, sort: NewspaperFilter.Sort?) {
        this.query = query
        this.filter = filter
        this.sort = sort
    }

    fun loadServices(service: Service, cids: String?): Single<Resource<List<Publication>>> {
        // A null cids is keyed as an empty string.
        val key = Pair(service, cids ?: "")
        // Starts from clone() of the stored filter, or from a Mode.All filter when none is set.
        // The stored sort replaces the filter's sort only when it is non-null.
        val serviceFilter = (filter?.clone() ?: NewspaperFilter(NewspaperFilter.Mode.All)).apply {
            setService(service)
            filterKeyword = query
            cid = cids
            this@ServicesSearchLoader.sort?.let { sort = it }
        }
        // An error becomes an ErrorResource carrying its message, or an empty string when there is
        // none. The Single therefore succeeds, and each subscription still publishes its result.
        return AppContainer.peekInstance().networkClient.queryAsync(serviceFilter)
            .subscribeOn(Schedulers.io())
            .map<Resource<List<Publication>>> { Resource.SuccessResource(it, false) }
            .onErrorReturn { Resource.ErrorResource(it.message ?: "", true) }
            .doOnSuccess { searchResults.onNext(Pair(it, key)) }
    }
}
