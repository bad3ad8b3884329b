/*
 * Backs a publications list driven by a NewspaperFilter and picks one of three sources for
 * searchResult: paged books from BooksRepository, issues for the filter's cids through
 * recentSearches, or keyword search through searchRepository. initialize must run before search,
 * because it sets the filter and assigns the lateinit searchResult; search then branches on the
 * same filter checks in the same order. Each successful book page also starts a DalraVan hot-spot
 * fetch, which is posted to dalraVanResult. Rx subscriptions are held in disposables and are
 * released in onCleared, together with the search and the issue cache.
 */
package publications.hub

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.account.ContextResources
import app.account.Resource
import app.account.data
import app.account.Resource.ErrorResource
import app.account.Resource.LoadingResource
import app.account.Resource.SuccessResource
import books.BooksRepository
import app.catalog.lambdas.LatestIssuesRepository
import app.catalog.lambdas.PublicationSearch
import app.dalravan.hotspot.DalraVanHotSpotRepository
import app.branding.DalraVanConfigurationItem
import config.AppConfiguration
import device.DeviceUtils
import app.di4.AppContainer
import app.featured.FeaturedContentRepository2
import navigation.NavigationEvent
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.Publication.PublicationType
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.Pair

class PublicationsListViewModel(
    private val booksRepository: BooksRepository,
    val resourcesManager: ContextResources,
    private val getDalraVanUseCases: DalraVanHotSpotRepository,
    val searchRepository: PublicationSearch,
    val featuredContentRepository: FeaturedContentRepository2,
    appConfiguration: AppConfiguration,
) : ViewModel(), PublicationsHubFilterContract {

    /**
     * Assigned only in initialize; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var searchResult: LiveData<Resource<SearchResultVM>>
    private val isTablet = DeviceUtils.isTablet()
    private val countryCode by lazy { searchRepository.filter.title }
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Set from onlyTitles in initialize; null and false are treated the same in convertToHubItems.
     */
    var includeLocked: Boolean? = null
    var showAll: Boolean? = null
    var lastQuery: String? = null
    /**
     * After a book page succeeds it holds the next page token; after a failure it holds the token
     * of the page that failed.
     */
    var failedQuery: String? = null
    var filter: NewspaperFilter? = null
    var searchText = ""
    val recentSearches = LatestIssuesRepository(0, 3)
    private val events = MutableLiveData<NavigationEvent>()
    private val filterData = MutableLiveData<PublicationsHubFilterContract.FilterData>()
    /**
     * loadBooks writes it on the main thread, so it sets value directly instead of posting.
     */
    private val bookResults = MutableLiveData<Resource<SearchResultVM>>()
    val dalraVanResult = MutableLiveData<DalraVanConfigurationItem>()

    /**
     * Disposing first stops pending Rx callbacks from writing to LiveData once the view model is
     * gone.
     */
    override fun onCleared() {
        disposables.dispose()
        searchRepository.cancelSearch()
        recentSearches.clearCache()
    }

    /**
     * Each publication becomes a newspaper hub item, and two of its flags are the inverse of
     * includeLocked. If the resource has no data, the result is an empty list.
     */
    fun convertToHubItems(items: Resource<List<Publication>>): List<HubItemView<*>> =
        items.data?.map { item ->
            val isLockedContent = includeLocked ?: false
            HubItemView.Publication(
                HubItem.Newspaper(item, false, !isLockedContent,
                    !isLockedContent, false),
            )
        } ?: emptyList()

    /**
     * Returns null when there is no current service or no cid. A non-empty cidList takes priority
     * over cid, e.g. cidList [a, b] gives the query "a,b".
     */
    fun getServiceAndQuery(): Pair<Service, String>? {
        val service = AppContainer.peekInstance().serviceManager.currentService
            ?: return null
        val query = if (filter?.cidList?.isNotEmpty() == true) {
            filter?.cidList?.joinToString(",") ?: ""
        } else {
            filter?.cid ?: return null
        }

        return service to query
    }

    fun isBookFilter() =
        filter?.type == PublicationType.Book

    /**
     * True for a single cid or a non-empty cidList; a null filter gives false.
     */
    fun hasSearchCriteria() =
        filter?.cid != null || filter?.cidList?.isNotEmpty() == true

    /**
     * Loads one page of 20 books, where a null pageToken means the first page. The previous value
     * is captured before LoadingResource replaces it, because later pages reuse its languages and
     * categories. With no filter nothing is subscribed and the state stays loading.
     */
    fun loadBooks(pageToken: String?) {
        val prevResult = bookResults.value
        bookResults.value = LoadingResource()
        val bookResultSubscriber = filter?.let {
            booksRepository.loadFilteredBooks(it, pageToken, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        val nextPageAvailable = result.nextPageToken != null
                        // A Loader item is appended only when the response has a next page token.
                        val items = result.items.map { HubItemView.Book(HubItem.SingleBook(it)) } +
                            if (nextPageAvailable) listOf(HubItemView.Loader()) else emptyList()

                        // Later pages keep the aggregates of the previous successful result
                        val languages = if (pageToken == null) {
                            result.metadata?.aggregates?.toLanguageItems()
                        } else {
                            (prevResult as? SuccessResource<SearchResultVM>)?.data?.languages
                        } ?: emptyList()
                        // If the earlier value was not a success, e.g. a failed or still-loading
                        // page, later pages fall back to empty languages and categories.
                        val categories = if (pageToken == null) {
                            result.metadata?.aggregates?.toBookCategories()
                        } else {
                            (prevResult as? SuccessResource<SearchResultVM>)?.data?.bookCategories
                        } ?: emptyList()

                        filter?.let {
                            // 0 for the first page, otherwise the number of items returned, e.g.
                            // 20 books on page two gives 20.
                            val pageSize = if (pageToken == null) 0
                            else result.items.size

                            // Each success replaces the whole state with this page's items only;
                            // earlier pages are not carried over here.
                            bookResults.value = SuccessResource(
                                SearchResultVM(
                                    it,
                                    items, emptyList(), emptyList(), languages, null, null,
                                    categories,
                                    pageSize
                                ),
                                false
                            )

                            loadDalraVan()
                        }
                        failedQuery = result.nextPageToken
                    }, {
                        // An error without a message gets an empty string. For a failed first
                        // page, failedQuery becomes null.
                        bookResults.value = ErrorResource(it.message ?: "", true)
                        failedQuery = pageToken
                    }
                )
        }
        // Kept in disposables so that onCleared can cancel a request still in flight.
        bookResultSubscriber?.let {
            disposables.add(it)
        }
    }

    private fun loadDalraVan() {
        // This runs on the IO dispatcher, so the value is delivered with postValue; elements for
        // which getOrNull returns null are skipped.
        viewModelScope.launch(Dispatchers.IO) {
            getDalraVanUseCases.fetchDalraVanHotSpots().collect { dalraVan ->

                dalraVan.getOrNull()?.let { dalraVanConfig ->
                    dalraVanResult.postValue(dalraVanConfig)
                }

            }
        }
    }

    /**
     * Filled by ResultMapper for cid searches and exposed through searchResult.
     */
    private val issueResults = MutableLiveData<Resource<SearchResultVM>>()

    /**
     * Sets the list up for its filter and starts the first search: searchResult then follows the
     * book pages for a book filter, the listed publications' issues for a cid filter, and the
     * keyword search results otherwise. haveIssues shows every issue; onlyTitles keeps locked
     * content out.
     */
    fun initialize(filter: NewspaperFilter, haveIssues: Boolean, onlyTitles: Boolean) {
        this.filter = filter
        showAll = haveIssues
        includeLocked = onlyTitles
        // searchRepository shares the same filter object; ServiceReadyHandler later sets the
        // service on it and reads its keyword.
        searchRepository.filter = filter
        // The order matters: a book filter that also has cids still uses bookResults.
        searchResult = when {
            isBookFilter() -> bookResults
            hasSearchCriteria() -> issueResults
            else -> searchRepository.resultState.map(SearchResultMapper(this))
        }
        // The thumbnail and image servers are read off the main thread; the search starts once
        // they are known, so the list binds its covers to the thumbnail server.
        disposables.add(Completable.fromAction(LoadServiceInfoTask(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { search(filter.filterKeyword) })
    }

    /**
     * The argument is used only for keyword search, where null becomes an empty query. The other
     * branches read the view model's own filter, and a cid search with no service or query starts
     * nothing.
     */
    fun search(
        filter: String?
    ) {
        if (isBookFilter()) {
            loadBooks(null)
        } else if (hasSearchCriteria()) {
            getServiceAndQuery()?.let {
                recentSearches.observeIssues(it, ResultMapper(this, issueResults))
            }
        } else {
            searchRepository.search(filter ?: "")
        }
    }

    override fun getFilterData(): LiveData<PublicationsHubFilterContract.FilterData> =
        filterData

    override fun load(): MutableLiveData<NavigationEvent> = events
}
