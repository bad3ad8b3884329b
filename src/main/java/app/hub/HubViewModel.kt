/*
 * Loads the newspapers shown on the publications hub and publishes them as a Resource of
 * BannerData. loadNewspapers builds a NewspaperFilter from the latest-issues and favorites flags
 * and hands it to loadingQueue. Each result reaches handleNewspapers. The first list picks the
 * selected publication and subscribes to the services search, whose per-service answers go to
 * updateServiceNewspapers. Sorting runs on a computation thread in FilteredNewspapersCallable, and
 * HubResultHandler takes the result on the main thread. The RSS feed is loaded separately into
 * rssItemsLiveData. Event handlers and refresh call back into these methods, and onCleared
 * disposes every subscription holder.
 */
package app.hub

import app.account.ContextResources
import app.account.Resource
import app.account.dataOf
import app.account.hasData
import app.account.toLoading
import banner.BannerData
import app.catalog.lambdas.CatalogCache
import app.catalog.lambdas.LatestIssuesRepository
import config.AppConfiguration
import app.di4.AppContainer
import app.issues.IssueDatesController
import app.library2.BaseLibraryViewModel
import app.permissions.NotificationPermissionChecker
import app.catalog2.NewspaperListLoader
import app.search.SearchViewModel
import app.utils.subscribeLoggingErrors
import io.reactivex.rxjava3.schedulers.Schedulers
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.publications.model.CidFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Type
import com.evsanor.pressreader.android.reading.seltanix.model.Collection
import com.evsanor.zubeteandroid.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.core.Single

class HubViewModel(
    val resources: ContextResources,
    val notificationPermissionUseCase: NotificationPermissionChecker
) : BaseLibraryViewModel() {

    var initialized: Boolean? = null

    /**
     * Copied into each BannerData's cid by FilteredNewspapersCallable; LoadServiceRunnable sets it
     * from the current service's catalog.
     */
    var selectedCid: String? = null
    /**
     * Replaced only when a first list starts with a newspaper whose cid differs; its subscriptions
     * are disposed in onCleared.
     */
    var selectedPublication: IssueDatesController? = null
    var hasSpecialSection: Boolean? = null
    var currentCollection: Collection? = null
    /**
     * OnStateChangeHandler skips the reload while this is Opened; ResetRunnable puts it back to
     * None.
     */
    var state: HubViewState = HubViewState.None
    /**
     * Holds only the searchResults subscription made in handleNewspapers; it is cleared before
     * each new one, so at most one stays live.
     */
    val stateDisposables =
        CompositeDisposable()
    /**
     * Its loadNewspapers either returns a result at once or calls back later; loadNewspapers here
     * handles both the same way.
     */
    val loadingQueue = CatalogCache(null)
    val latestIssuesPager: LatestIssuesRepository
    /**
     * Read once in init; FilteredNewspapersCallable picks its ordering from it.
     */
    val sortOrder: AppConfiguration.SortType
    val appConfiguration: AppConfiguration = AppContainer.peekInstance().appConfiguration
    var loader: ServicesSearchLoader = ServicesSearchLoader(resources, appConfiguration)
    var showFavorites: Boolean = false
    /**
     * Starts true, so the first filter uses LatestIssueDates; LoadServiceRunnable may set it
     * false. The negated value becomes each sorted HubItem.Newspaper's flag.
     */
    var showLatestIssues: Boolean = true
    val isAllSection: Boolean
    val itemsLiveData = MutableLiveData<Resource<BannerData>>()
    val rssLoader = NewspaperListLoader(resources)
    val rssItemsLiveData = MutableLiveData<Resource<List<String>>>()
    val viewStateLiveData = MutableLiveData<HubState>()
    val hasMultipleNewspapersLiveData = MutableLiveData<Boolean>()
    val positionLiveData = MutableLiveData<Int>()
    val radioCountLiveData = MutableLiveData<Int?>()

    /** Whether the current user holds an entitlement that can be given as a gift; null until known. */
    val entitlementAvailable = MutableLiveData<Boolean?>()

    /** Whether the registration feature is enabled in the app configuration. */
    fun isRegistrationAvailable(): Boolean = appConfiguration.registrationFeature.enabled

    /**
     * Property initializers and init run in declaration order, so loader (declared above) already
     * exists here, and every val declared without a value must be assigned in this block.
     */
    init {
        showFavorites = AppContainer.peekInstance().appConfiguration.favoritesConfig.isEnabled
        latestIssuesPager = LatestIssuesRepository(
            resources.getInt(R.integer.publications_latest_issues_count), 2
        )
        sortOrder = AppContainer.peekInstance().appConfiguration.publicationsConfig.defaultSortType
        // Starts a search with an empty query.
        loader.search("", null, null)
        AppContainer.peekInstance().serviceManager.getCurrentService()
            ?.let {
                // The services load is tied to the loader's own disposables, not to this view
                // model's.
                loader.searchDisposables.add(loader.loadServices(it, null).subscribeLoggingErrors())
            }
        // False when the home configuration has no items; true only if the first item's type is
        // All.
        isAllSection = PubHubConfiguration.oem_home.items.firstOrNull()?.type == Type.All
    }

    override fun onCleared() {
        stateDisposables.dispose()
        rssLoader.disposables.dispose()
        loadingQueue.clear()
        latestIssuesPager.clearCache()
        // The controller owns two subscription groups, and both are disposed before the base class
        // clears.
        selectedPublication?.apply {
            subscriptions.dispose()
            loadSubscriptions.dispose()
        }
        super.onCleared()
    }

    fun isFeatureEnabled(): Boolean {
        return AppContainer.peekInstance().appConfiguration.publicationsConfig.isRssFeedEnabled
    }

    fun loadRssFeed() {
        val publicationType = getSortType()
        // Only the RSS feed publication type loads; for other types rssItemsLiveData is left as it
        // was.
        if (publicationType == AppConfiguration.PublicationType.PublicationsRSSFeed) {
            // Set synchronously, so observers see an empty state at once. If no service is
            // current, the return leaves it empty.
            rssItemsLiveData.setValue(Resource.EmptyResource())
            // The loader keeps the load's state; it is posted once the load ends either way.
            val service = AppContainer.peekInstance().serviceManager.getCurrentService() ?: return
            // Success and error both post the same loader field, which holds that load's outcome.
            disposables.add(rssLoader.loadNewspapers(service).subscribe(
                { rssItemsLiveData.postValue(rssLoader.newspapersResource) },
                { rssItemsLiveData.postValue(rssLoader.newspapersResource) }
            ))
        }
    }

    fun loadNewspapers() {
        val service = AppContainer.peekInstance().serviceManager.getCurrentService() ?: return
        val bannerType =
            resources.getString(R.string.newspaper_details_label).ifEmpty {
                resources.getString(R.string.newspaper_details_label_placeholder)
            }
        // Supplements are skipped unless the first home item filters on all cids.
        val isAll = PubHubConfiguration.oem_home.items.firstOrNull()?.cidFilter is CidFilter.All
        // Latest issues win over favorites, which win over all. With both flags true, the mode is
        // LatestIssueDates, sorted by date.
        val filter = (if (showLatestIssues) {
            NewspaperFilter(NewspaperFilter.Mode.LatestIssueDates).apply {
                sort = NewspaperFilter.Sort.Date
            }
        } else if (showFavorites) {
            NewspaperFilter(NewspaperFilter.Mode.Favorites).apply {
                sort = when (appConfiguration.publicationsConfig.publicationType) {
                    AppConfiguration.PublicationType.None -> NewspaperFilter.Sort.Order
                    else -> NewspaperFilter.Sort.Date
                }
            }
        } else {
            NewspaperFilter(NewspaperFilter.Mode.All).apply {
                sort = NewspaperFilter.Sort.Order
            }
        }).apply {
            setService(service)
            title = bannerType
            path = service.getName()
            skipSupplements = !isAll
            skipSupplementsSelection = !isAll
        }
        // A non-null return is a result available at once and is handled right away; otherwise the
        // callback delivers it later.
        loadingQueue.loadNewspapers(filter) { result ->
            handleNewspapers(result, filter)
        }?.let {
            handleNewspapers(it, filter)
        }
    }

    fun getSortType(): AppConfiguration.PublicationType {
        return AppContainer.peekInstance().appConfiguration.publicationsConfig.publicationType
    }

    @Synchronized
    fun updateServiceNewspapers(
        newspapersResponse: Resource<out List<Publication>>,
        service: Pair<Service, String>
    ) {
        val currentService =
            AppContainer.peekInstance().serviceManager.getCurrentService()
        // Responses for a service that is no longer current are dropped.
        if (service.first != currentService) return
        if (newspapersResponse is Resource.ErrorResource) {
            itemsLiveData.setValue(Resource.ErrorResource("", true))
        }
        if (newspapersResponse is Resource.SuccessResource) {
            val currentData = dataOf(itemsLiveData.getValue())
            if (currentData != null) {
                val servicesMap = currentData.newspapersByCid
                // The list is stored under the service's cid and mutates the published BannerData
                // in place.
                servicesMap[service.second] =
                    newspapersResponse.data.map { HubItem.Newspaper(it, false) }
                // Publish only once every listed newspaper has its own entry
                val allLoaded = currentData.items
                    .none { currentData.newspapersByCid[it.newspaper.cid] == null }
                // With items A and B, a response for A alone leaves B missing and nothing is
                // published; once B arrives, the same data object is set again.
                if (allLoaded) {
                    itemsLiveData.setValue(Resource.SuccessResource(currentData, false))
                }
            } else {
                // A success that arrives before any banner data exists is reported as an error.
                itemsLiveData.setValue(Resource.ErrorResource("", true))
            }
        }
    }

    fun mergeNewspapers(newspapersResponse: Resource<List<Publication>>) {
        val currentData = itemsLiveData.getValue()?.getData()
        var newspapers = newspapersResponse.getData()
        if (newspapers != null) {
            // Counted from the items already shown, not from the incoming list.
            val hasMultipleItems = (currentData?.items?.size ?: 0) > 1
            if (currentData != null) {
                if (AppContainer.peekInstance().appConfiguration.favoritesConfig.isEnabled) {
                    val deduplicated = newspapers.distinctBy { it.cid }
                    // Deduplication is kept only if more than one entry remains: [X, X, Y] becomes
                    // [X, Y], while [X, X] stays as two entries.
                    if (deduplicated.size > 1) {
                        newspapers = deduplicated
                    }
                }
                currentData.issues = newspapers.map { item ->
                    HubItem.Newspaper(item, !showLatestIssues || hasMultipleItems)
                }
            }
        }
        itemsLiveData.setValue(newspapersResponse.map(currentData))
    }

    fun refresh() {
        // Caches are emptied before loadNewspapers runs, and the RSS resources are reset before
        // loadRssFeed, so both loads start fresh.
        latestIssuesPager.clearCache()
        loadingQueue.clearResults()
        loadNewspapers()
        resetState()
        rssLoader.catalogResource = Resource.EmptyResource()
        rssLoader.newspapersResource = Resource.EmptyResource()
        loadRssFeed()
    }

    fun resetState() {
        // setValue must run on the main thread; OnSyncEventHandler and reloadAll call it too.
        viewStateLiveData.setValue(HubState.Refreshing())
    }

    fun handleNewspapers(
        newspapersResponse: Resource<List<Publication>>,
        filter: NewspaperFilter
    ) {
        val newspapers = newspapersResponse.getData()
        if (newspapers != null) {
            val resource = itemsLiveData.getValue()
            // A list counts as first when no data is held yet or the held banner has no items.
            val isFirstList = if (resource != null && hasData(resource)) {
                resource.getData()?.items?.isEmpty() == true
            } else {
                true
            }
            if (isFirstList) {
                // Multiple newspapers
                hasMultipleNewspapersLiveData.postValue(newspapers.size > 1)
                val newspaper = newspapers.firstOrNull()
                if (newspaper != null) {
                    // Keeps the existing controller when the same newspaper leads again, so its
                    // subscriptions survive.
                    if (selectedPublication?.catalogId != newspaper.cid) {
                        selectedPublication = IssueDatesController(newspaper.cid, latestIssuesPager)
                    }
                }
                // The per-service search subscription is only made for publication types other
                // than RSS feed and None.
                if (getSortType() != AppConfiguration.PublicationType.PublicationsRSSFeed && getSortType() != AppConfiguration.PublicationType.None) {
                    stateDisposables.clear()
                    stateDisposables.add(loader.searchResults.subscribe { (response, servicePair) ->
                        updateServiceNewspapers(response, servicePair)
                    })
                }
            }

            val onResult = HubResultHandler(this)
            // If the callable throws, banner is null and nothing is delivered; success reaches the
            // handler on the main thread.
            disposables.add(
                Single.fromCallable(FilteredNewspapersCallable(this, newspapers, filter))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { banner, _ -> if (banner != null) onResult(banner) }
            )
        } else {
            when (newspapersResponse) {
                is Resource.LoadingResource -> {
                    // toLoading keeps the previously held data while marking it as loading.
                    itemsLiveData.setValue(toLoading(itemsLiveData.getValue()))
                }

                is Resource.ErrorResource -> {
                    itemsLiveData.setValue(Resource.ErrorResource("", true))
                }

                else -> {}
            }
        }
    }

    enum class HubViewState {
        None,
        Opened,
        Closed
    }

    companion object {
        /**
         * Unlike refresh, this clears the whole queue but leaves the latest-issues cache and the
         * RSS state alone.
         */
        fun reloadAll(viewModel: HubViewModel) {
            viewModel.loadingQueue.clear()
            viewModel.loadNewspapers()
            viewModel.resetState()
        }
    }

    /** What the hub shows: RSS feeds or publications. */
    val publicationType: AppConfiguration.PublicationType
        get() = getSortType()

    /** The cids of the RSS channels the reader follows. */
    val channels: MutableLiveData<Resource<List<String>>>
        get() = rssItemsLiveData
}
