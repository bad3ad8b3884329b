/*
 * Runs publication searches and publishes their state through resultsLiveData. search only pushes
 * a query into a subject; once 300 ms pass without a newer one, an empty text clears everything,
 * while a changed keyword or sorting calls performSearch. That clones the filter with the new
 * keyword and service, cancels the earlier search, marks results as loading, and hands the merged
 * reply to SearchResultHandler on the main thread.
 */
package app.catalog.lambdas

import app.account.Resource
import app.di4.AppContainer
import catalog.ApiOptions
import catalog.PublicationCatalogApi
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import androidx.lifecycle.MutableLiveData
import observers.CallbackObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.disposables.Disposable
import app.account.toLoading
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class SearchViewModel {

    private var loadSubscription: CallbackObserver<*>? = null
    private var searchSubscription: CallbackObserver<*>? = null

    private val querysubject = PublishSubject.create<PublicationsSearchQuery>()
    
    /**
     * The network client is looked up on first use of catalog, not at construction.
     */
    internal val lazyCatalog = lazy {
        AppContainer
            .peekInstance()
            .networkClient
    }

    /** The catalog database that search results are looked up in. */
    internal val catalog get() = lazyCatalog.value

    private val searchRepository = PublicationCatalogApi(ApiOptions(18))

    /**
     * Holds the keyword and service of the last search started, and each query is compared against
     * it to skip repeats.
     */
    var filter: NewspaperFilter = createAllFilter()

    //search
    val resultsLiveData = MutableLiveData<Resource<PublicationsSearchResult>>()
    /**
     * Updated from each query that passes the debounce and differs, before performSearch reads it.
     */
    var sorting = PublicationCatalogApi.Sorting.Relevance

    private var queryDisposable: Disposable

    init {
        // Starts empty, so resetResults on a fresh instance reports no change.
        resultsLiveData.value = Resource.EmptyResource()

        //active query processing
        queryDisposable = querysubject.hide()
            .debounce(300, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { query ->
                if (query.text.isEmpty()) {
                    // An empty query cancels any running search and drops results, whatever the
                    // previous keyword was.
                    disposeSubscriptions()
                    resetResults()
                } else if (this.filter.filterKeyword != query.text || sorting != query.sorting) {
                    // Example: the same text with another sorting still searches, because sorting
                    // is compared as well as the keyword.
                    this.sorting = query.sorting
                    performSearch(query.text)
                }
            }
    }

    fun disposeSubscriptions() {
        loadSubscription?.let {
            it.dispose()
            loadSubscription = null
        }

        searchSubscription?.let {
            it.dispose()
            searchSubscription = null
        }
    }

    /**
     * Returns true only if results were not already empty; the filter is reset either way.
     */
    fun resetResults(): Boolean {
        filter = createAllFilter()

        //clear values
        if (resultsLiveData.value !is Resource.EmptyResource) {
            resultsLiveData.value = Resource.EmptyResource()
            return true
        }

        return false
    }

    fun search(query: String, sorting: PublicationCatalogApi.Sorting) {
        querysubject.onNext(PublicationsSearchQuery(query, sorting))
    }

    /**
     * Without a service from the filter or the service manager, nothing happens and the filter
     * keeps its old keyword.
     */
    private fun performSearch(text: String?) {
        // The filter's own service wins over the current one.
        val service = if (filter.services.isNotEmpty()) {
            filter.services[0]
        } else {
            AppContainer.peekInstance().serviceManager.currentService
        }
        if (service != null) {
            val newFilter = filter.clone()
            newFilter.filterKeyword = text
            newFilter.setService(service)
            filter = newFilter
            disposeSubscriptions()

            // With no current value there is no loading state, and the result callback then does
            // nothing.
            val loadingResource = resultsLiveData.value?.toLoading()
            if (loadingResource != null) {
                resultsLiveData.value = loadingResource
            }

            val single = searchRepository.searchPublications(service, text ?: "", 0, sorting)
                .cache()
                .map(PublicationsMerger(emptyList(), this)::invoke)
                .observeOn(AndroidSchedulers.mainThread())
            // Results and errors apply only while this search's loading state is still current.
            val observer = CallbackObserver<PublicationsSearchResult>(
                { result -> loadingResource?.let { SearchResultHandler(this, it)(result) } },
                {
                    if (resultsLiveData.value === loadingResource) {
                        resultsLiveData.value = resultsLiveData.value?.toError("", true)
                    }
                }
            )
            single.subscribe(observer)
            // Kept so the next search or an empty query can dispose it.
            searchSubscription = observer
        }
    }
}
