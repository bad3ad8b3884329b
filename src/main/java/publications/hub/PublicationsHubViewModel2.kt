/*
 * Builds the publications hub and the data for its filter screen. loadSections walks the sections
 * of the active hub configuration in order and turns each into header, row, grid, banner or ad
 * items, then publishes the list to hubSections as loading, success or error. The loaders and
 * repositories it reads take loadSections as their callback, so the hub is rebuilt piece by piece
 * and the walk stops at the first section still loading. loadCategories and refreshServices gather
 * categories, countries, languages and local filter items into contentState. processFilterArgs
 * consumes launch arguments, builds a chain of narrowing catalog filters and sends one-shot
 * Actions through the conflated channel behind viewEvents.
 */
package publications.hub

import android.Manifest
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ads.AdConfig
import ads.AdPosition
import ads.Placement
import app.newspaper.ui.ServiceLocator
import banners.BannerHandler
import books.BooksRepository
import app.branding.DalraVanConfigurationItem
import branding.HotzoneInfo
import app.catalog6.Country
import app.catalog6.Language
import app.dalravan.hotspot.DalraVanHotSpotRepository
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceStore
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.core.catalog.createCategoryFilter
import com.evsanor.pressreader.android.core.catalog.createMyPublicationsFilter
import com.evsanor.pressreader.android.core.catalog.createTopMagazinesFilter
import com.evsanor.pressreader.android.core.catalog.createTopNewspapersFilter
import com.evsanor.pressreader.android.core.catalog.sortCategories
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.deeplinking.DeepLinkHandler
import com.evsanor.pressreader.android.publications.featured.data.model.FeaturedDocumentModel
import com.evsanor.pressreader.android.publications.model.CidFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.Mode
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Section
import com.evsanor.pressreader.android.publications.model.Type
import com.evsanor.pressreader.android.publications.model.toNewspaperFilterSortType
import com.evsanor.zubeteandroid.R
import app.account.Resource
import app.account.data
import app.account.ContextResources
import app.account.hasResult
import app.account.isLoading
import config.AppConfiguration
import app.featured.FeaturedContentRepository2
import app.catalog.filter.FilterItem
import app.catalog.filter.FilterItemsCache
import storage.SettingsStore
import app.events.CatalogItemList
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import on.EventBus
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import navigation.NavigationEvent
import app.catalog.lambdas.BrazeCardsRepository
import loaders.CategoriesLoader
import app.catalog.lambdas.LatestIssuesRepository
import app.catalog.lambdas.CatalogCache
import localstore.LocalStore
import app.permissions.NotificationPermissionChecker
import notifications.NotificationPermission
import app.mirovik.HotspotManager
import app.config.UserSettings
import app.state.StateHolder
import timber.log.Timber
import app.billing.trial.TrialEligibilityFacade
import app.hub.HubViewModel.HubViewState
import app.catalog4.ServiceConfigLoader
import app.branding.NotificationTitlesItem
import com.braze.models.cards.Card

/**
 * Serves both the hub screen and the filter screen through PublicationsHubFilterContract. Besides
 * the constructor dependencies, it takes the service manager, service store, hotspot controller,
 * settings and layout flag from ServiceLocator once, at construction.
 */
class PublicationsHubViewModel2 internal constructor(
    val appConfig: AppConfiguration,
    val booksRepository: BooksRepository,
    val resourcesManager: ContextResources,
    val permissionHelperWrapper: NotificationPermission,
    val brazeRepository: BrazeCardsRepository,
    internal val deepLinking: DeepLinkHandler,
    val showRequestNotificationPermissionUseCase: NotificationPermissionChecker,
    val trialEligibilityDelegate: TrialEligibilityFacade,
    val mirovikRepository: SettingsStore,
    val getDalraVanUseCases: DalraVanHotSpotRepository,
    val featuredContentRepository: FeaturedContentRepository2
) : ViewModel(), PublicationsHubFilterContract {

    /**
     * The last non-empty recommended row, kept across rebuilds so the Recommended section stays
     * visible while a reload is in flight. It is cleared only when a load has a result and that
     * result is empty.
     */
    var featuredPublications: HubItemView.FeaturedPublications? = null

    /**
     * When true and OEM mode is on, loadSections and processFilterArgs pick oem_home even if the
     * explorer hub is enabled.
     */
    var forceHomeConfiguration: Boolean = false

    var initialized: Boolean = false

    /**
     * Only ever set to true in this class, either by a home-only service configuration in
     * loadCategories or by an active hotspot in updateHomeOnly. It is passed to
     * FilterItemsCache.loadItems.
     */
    var homeOnly: Boolean = false

    var sourceName: String? = null

    /**
     * Null means the co-branding fetch has not run, so the DalraVanBanner section starts it. A
     * failed fetch is stored as a failed Result, which adds no item and stops any refetch. Whether
     * it holds a value also moves the banner slot in insertBanners.
     */
    var brazeBanners: Result<DalraVanConfigurationItem>? = null

    /**
     * Same pattern as brazeBanners for the HotSpot section: null triggers one fetch, and any
     * stored Result, even a failure, ends further fetching.
     */
    var miroVikResult: Result<HotzoneInfo>? = null

    val uiState = MutableLiveData<HubViewState>()

    /**
     * Filled by loadCategories with postValue, so it can be updated from the io thread that
     * refreshServices uses. Handed out by getFilterData.
     */
    val contentState = MutableLiveData<PublicationsHubFilterContract.FilterData>()

    /**
     * A conflated channel keeps only the newest unreceived action, so an action sent before the
     * collector reads the previous one replaces it. receiveAsFlow delivers each action to one
     * collector only.
     */
    val eventChannel = Channel<Action>(Channel.CONFLATED)
    val viewEvents = eventChannel.receiveAsFlow()

    /**
     * The ServiceLocator fields below are captured once, when the view model is created.
     */
    val servicesManager: ServiceManager = ServiceLocator.getInstance().serviceManager()

    val serviceStore: ServiceStore = ServiceLocator.getInstance().serviceStore()

    val sessionInfo: HotspotManager = ServiceLocator.getInstance().mirovikController

    /**
     * Holds the category Resource, a cache key, its own disposables and a loaded flag. All of
     * these are reset in onCleared.
     */
    val categoriesState = CategoriesLoader()

    /**
     * Caches publication results per filter in resultsByFilter. getNewspapers reads from that
     * cache, and addPublications and the Recommended and MyPublications sections fill it.
     */
    val publicationsLoader = CatalogCache(sessionInfo)

    val settings: UserSettings = ServiceLocator.getInstance().settings

    val isCompactLayout: Boolean = ServiceLocator.getInstance().appConfiguration().publications.compactLayout

    val publicationCountFlow: PublishSubject<Int> = PublishSubject.create()

    /**
     * Created on first use, which happens on background threads inside loadCategories or
     * processFilterArgs.
     */
    val localStore: LocalStore by lazy { LocalStore() }

    val disposables = CompositeDisposable()

    /**
     * Stays Empty until loadCategories gets a non-empty item list. The CommonFilterButtons section
     * reports its loading flag, so Empty or Loading decides whether the section walk stops there.
     */
    var localStoreFilters: Resource<LocalStoreFilters> = Resource.EmptyResource()

    /**
     * Starts as Loading. loadSections replaces the whole value on each rebuild, and
     * MutableStateFlow accepts that from any thread.
     */
    val hubSections: MutableStateFlow<Resource<List<HubItemView<*>>>> = MutableStateFlow(Resource.LoadingResource())

    val isFreeToRead = MutableLiveData<Boolean>()

    /**
     * loadSections posts null at the start of each rebuild. insertBanners reads a null value as
     * false.
     */
    val isDataLoaded = MutableLiveData<Boolean?>()

    /**
     * Guards refreshServices against a second run while one is in progress, and is reset when the
     * merged work completes.
     */
    val isLoadingLive = MutableLiveData<Boolean>()

    /**
     * Both lists are cleared and refilled on each loadCategories, so they only ever hold the
     * latest load.
     */
    val countries = ArrayList<Country>()
    val languages = ArrayList<Language>()

    val latestIssuesLoader = LatestIssuesRepository(
        resourcesManager.getInt(R.integer.publications_latest_issues_count),
        2
    )

    /**
     * Prepended to the banner section that insertBanners builds.
     */
    var publicationsHub: List<HubItem.BrazeBanner> = emptyList()

    /**
     * True only when the local store is enabled and the hub is not in explorer mode.
     */
    val localStoreEnabled = appConfig.localStore.enabled && !appConfig.hub.explorer

    init {
        // FilterItemsCache is a singleton, so this assignment is global, and the most recently
        // created view model's repository is the one it holds.
        FilterItemsCache.getInstance().subscription = booksRepository
        // Each hotspot status goes to the hotspot button, then its follow-up reloads the hotspot's data and the sections.
        disposables.add(sessionInfo.observeStatus(PairResultConsumer(this)))
        // A catalog read again drops the lists cached from the former one and rebuilds the sections.
        disposables.add(EventBus.listen(CatalogItemList::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { RefreshPaginationAction(this).invoke(it); loadSections() })
    }

    /**
     * Loads categories, countries, languages and local store filters and publishes them as filter data.
     */
    fun loadCategories(reloadCategories: Boolean) {
        Timber.d("BOOK", "loadCategories")
        Timber.d("PublicationsHubVM", "loadCategories 1")
        val categoriesLoader = categoriesState
        // Records the loader's current key as its cache key, but only when a key exists, so a null
        // current key never wipes an earlier one. This method blocks on network and local store
        // calls; refreshServices runs it on the io scheduler.
        if (categoriesLoader.currentKey() != null) {
            categoriesLoader.cacheKey = categoriesLoader.currentKey()
        }
        val appType = ServiceLocator.getInstance().appConfiguration()
        val isOem = appType.oem.enabled
        // Supplements are kept only in OEM explorer mode when the first explorer section uses
        // CidFilter.All. For example, OEM on, explorer on and a first item of All gives
        // isReverseCidFilter true, so skipSupplements becomes false. Any other combination skips
        // supplements.
        val isReverseCidFilter = if (isOem && appType.hub.explorer) {
            val section = PubHubConfiguration.oem_explorer.items.firstOrNull()
            section?.cidFilter is CidFilter.All
        } else {
            false
        }

        val service = ServiceLocator.getInstance().serviceManager().currentService()
        val serviceFilter = createAllFilter()
        serviceFilter.skipSupplements = !isReverseCidFilter
        serviceFilter.skipSupplementsSelection = !isReverseCidFilter
        // Without a current service the category query is not restricted to any service.
        if (service != null) {
            serviceFilter.services = listOf(service)
        }

        val categories = ServiceLocator.getInstance().networkClient.queryCategories(serviceFilter, false, false)
        // An empty query result leaves the earlier state untouched, so categories from a previous
        // successful load remain in use.
        if (categories.isNotEmpty()) {
            categoriesLoader.state = Resource.SuccessResource(categories, false)
        }

        Timber.tag("PublicationsHubVM").d("loadCategories 2")

        val filter = createAllFilter()
        val currentService = currentService()
        // Only a venue service narrows the country, language and filter-item queries. Other
        // services keep the unrestricted filter.
        if (currentService != null && currentService.isVenue) {
            filter.setService(currentService)
        }

        Timber.tag("PublicationsHubVM").d("loadCategories 3")
        // Copies are taken first, and FilterData receives these copies instead of the mutable
        // countries and languages fields that later loads clear.
        val loadedCountries = ArrayList(localStore.getCountries(filter))
        val loadedLanguages = ArrayList(localStore.getLanguages(filter))
        this.countries.clear()
        this.countries.addAll(loadedCountries)
        this.languages.clear()
        this.languages.addAll(loadedLanguages)

        Timber.tag("PublicationsHubVM").d("loadCategories 4")

        // A single home-only service is enough to set homeOnly. A service without a configuration
        // gets one through ServiceConfigLoader, and a null result is ignored.
        for (item in ServiceLocator.getInstance().serviceManager().services) {
            val config = item.configuration ?: ServiceConfigLoader.load(item)
            if (config != null && config.isHomeOnly) {
                homeOnly = true
            }
        }

        Timber.tag("PublicationsHubVM").d("loadCategories 5")
        // Adds the hotspot condition before the flag is passed to the filter item load below.
        updateHomeOnly()
        Timber.tag("PublicationsHubVM").d("loadCategories 6")
        val localFilters = FilterItemsCache.getInstance().loadItems(homeOnly, filter, reloadCategories)
        Timber.tag("PublicationsHubVM").d("loadCategories 7")
        // An empty filter-item list leaves the previous localStoreFilters in place, just as empty
        // categories do above.
        if (localFilters.isNotEmpty()) {
            localStoreFilters = Resource.SuccessResource(LocalStoreFilters(filter, localFilters), false)
        }

        Timber.tag("PublicationsHubVM").d("loadCategories 8")
        // This may be data from an earlier load if this query came back empty. Null becomes an
        // empty list.
        val loaded = categoriesState.state.data
        contentState.postValue(
            PublicationsHubFilterContract.FilterData(
                loaded ?: emptyList(),
                loadedCountries,
                loadedLanguages,
                null,
                localFilters
            )
        )

        Timber.d("PublicationsHubVM", "loadCategories 9")
        // Books are refreshed only on an explicit reload. refreshServices passes false here.
        if (reloadCategories) {
            booksRepository.refresh()
        }
        Timber.tag("PublicationsHubVM").d("loadCategories 10")
    }

    fun trackFeaturedItem(documentId: Int, listIndex: String) {
        // listIndex is parsed with toInt, which throws NumberFormatException for non-numeric text.
        // Inside processFilterArgs that exception is caught and ends the argument processing.
        // Nothing is saved when no featured document has this id.
        val document = featuredContentRepository.getPublicationAt(documentId)
        if (document != null) {
            ServiceLocator.getInstance().settings.saveFeaturedSelection(listIndex.toInt(), document.id)
        }
    }

    /**
     * Adds the publications of the current service matching [filter].
     */
    fun addServicePublications(
        sections: MutableList<HubItemView<*>>,
        filter: NewspaperFilter,
        section: Section
    ): Boolean {
        // Without a current service, null services makes addPublications add nothing and return
        // the loading flag of a null Resource.
        val service = currentService()
        return addPublications(sections, filter, section, if (service != null) listOf(service) else null)
    }

    fun updateHomeOnly() {
        // Only switches homeOnly on: an enabled hotspot in an active state marks the hub
        // home-only.
        if (!sessionInfo.isDisabled && sessionInfo.currentStatus.isActive()) {
            homeOnly = true
        }
    }

    public override fun onCleared() {
        // Stops the hotspot and catalog subscriptions and any refreshServices run first, so none
        // of their callbacks call loadSections on cleared loaders. Then the caches and the
        // category loader are reset to their initial state.
        disposables.dispose()
        publicationsLoader.clear()
        latestIssuesLoader.clearCache()
        val categoriesLoader = categoriesState
        categoriesLoader.disposables.dispose()
        categoriesLoader.state = Resource.EmptyResource()
        categoriesLoader.loaded = false
        featuredContentRepository.refresh()
        booksRepository.clear()
    }

    fun insertBanners(
        sections: MutableList<HubItemView<*>>,
        mainBanner: BannerHandler?,
        secondaryBanner: BannerHandler?
    ) {
        // Read as whether free purchase or trial is supported; null counts as false.
        val isFreePurchaseOrTrialSupported = isDataLoaded.value ?: false
        val dalraVan = brazeBanners?.getOrNull()
        // The banner slot is index 5 when the co-branding result holds a value, otherwise 4. For
        // example, with 6 sections and no co-branding value the slot is 4, and 4 < 6, so the
        // banner section is inserted at position 4.
        val bannersAddingIndex = if (dalraVan != null) 5 else 4

        val brazeBannersList = ArrayList<HubItem>()
        if (publicationsHub.isNotEmpty()) {
            brazeBannersList.addAll(publicationsHub)
        }

        // When the hub has no more sections than the slot index, no banner section is added at
        // all, including the publicationsHub items already collected.
        if (bannersAddingIndex < sections.size) {
            brazeBannersList.addAll(
                HubItem.buildBannerList(
                    permissionHelperWrapper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION),
                    isFreePurchaseOrTrialSupported,
                    booksRepository.hasBooks(),
                    mainBanner,
                    secondaryBanner
                )
            )

            if (brazeBannersList.isNotEmpty()) {
                sections.add(
                    bannersAddingIndex,
                    HubItemView.BannerSection(brazeBannersList)
                )
            }
        }
    }

    fun addPublications(
        sections: MutableList<HubItemView<*>>,
        catalogFilter: NewspaperFilter,
        section: Section,
        servicesFilter: List<Service>?
    ): Boolean {
        // Sets catalogFilter.services, which changes the caller's filter object. The loader gets
        // loadSections as its callback, so the hub is rebuilt when it calls back. The rows shown
        // come from the filter cache through getNewspapers, not from loadFuture.
        val loadFuture: Resource<List<Publication>>?
        if (servicesFilter != null) {
            catalogFilter.services = servicesFilter
            loadFuture = publicationsLoader.loadNewspapers(catalogFilter) {
                loadSections()
            }

            val publications = getNewspapers(catalogFilter)
            if (publications.isNotEmpty()) {
                if (section.show_title) {
                    val columnCount = resourcesManager.getInt(R.integer.publications_column_count)
                    // "See all" needs more publications than one more than the column count. For
                    // example, with a column count of 3, six publications give hasMore true and
                    // four give false.
                    val hasMore = section.seeAll && publications.size > columnCount + 1
                    val hub = HubItem.NewspaperFilter(catalogFilter)
                    val type = catalogFilter.title

                    var titleResKey = section.title_res_key
                    var title = section.title
                    // A resource key wins over the literal title. The prefix is stripped before
                    // lookup, so a key of "PR.Android.top" is looked up as "top". An identifier of
                    // 0 means no such string, and the filter's own title is used instead. Without
                    // a key, an empty literal title also falls back to the filter title.
                    if (!titleResKey.isNullOrEmpty()) {
                        if (titleResKey.startsWith("PR.Android.")) {
                            titleResKey = titleResKey.removePrefix("PR.Android.")
                        }
                        val identifier = resourcesManager.getIdentifier("string", titleResKey)
                        title = if (identifier != 0) {
                            resourcesManager.getString(identifier)
                        } else {
                            type
                        }
                    } else if (title.isNullOrEmpty()) {
                        title = type
                    }

                    val isNew = section.new
                    val isStandout = section.standout
                    sections.add(HubItemView.PublicationsHeader(hub, title, hasMore, isNew, isStandout))
                }

                // Grid mode gives a grid, and every other mode gives a horizontal section of the
                // same publications.
                if (section.mode == Mode.Grid) {
                    sections.add(HubItemView.PublicationsGrid(publications, isCompactLayout, catalogFilter))
                } else {
                    sections.add(HubItemView.PublicationsSection(publications, isCompactLayout, catalogFilter))
                }
            }
        } else {
            loadFuture = null
        }
        // Reports whether the load is still running, and the caller uses that to stop the section
        // walk.
        return loadFuture.isLoading
    }

    /**
     * Adds the latest issues of the publication with [cid].
     * @return true while the issues are still loading
     */
    fun addLatestIssues(
        sections: MutableList<HubItemView<*>>,
        cid: String,
        section: Section,
        service: Service?
    ): Boolean {
        // No service means no cache key, so nothing is added and the section does not hold up the
        // walk.
        if (service == null) {
            return false
        }
        // Issues are cached per service and cid pair, and the loader calls loadSections when asked
        // for issues it does not yet have.
        val key = Pair(service, cid)
        val loadFuture = latestIssuesLoader.getCachedIssues(key) {
            loadSections()
        }
        val result = loadFuture?.data ?: emptyList()

        if (result.isNotEmpty()) {
            val newspaper = result.first()

            val filter = createAllFilter()
            newspaper.title?.let { filter.title = it }
            filter.cid = cid

            // With a title, seeAll chooses between a header that links to the issue list and a
            // plain text header. The link's "more" flag is set when there is anything other than
            // exactly one issue.
            if (section.show_title) {
                if (section.seeAll) {
                    sections.add(
                        HubItemView.PublicationsHeader(
                            HubItem.NewspaperFilter(filter),
                            newspaper.title ?: "",
                            result.size != 1,
                            section.new,
                            section.standout
                        )
                    )
                } else {
                    sections.add(HubItemView.TextHeader(HubItem.Text(newspaper.title ?: "")))
                }
            }

            // Each issue becomes a Newspaper item whose second argument is true only when the
            // section shows no title.
            val newspapers = result.map { HubItem.Newspaper(it, !section.show_title) }
            if (section.mode == Mode.Grid) {
                sections.add(
                    HubItemView.PublicationsGrid(
                        newspapers,
                        isCompactLayout,
                        filter
                    )
                )
            } else {
                sections.add(
                    HubItemView.PublicationsSection(
                        newspapers,
                        isCompactLayout,
                        filter
                    )
                )
            }
        }
        return loadFuture.isLoading
    }

    /**
     * Adds the latest issues of all [publications] as one combined section.
     */
    fun addCombinedIssues(
        sections: MutableList<HubItemView<*>>,
        publications: List<Publication>,
        section: Section,
        service: Service
    ): Boolean {
        // The cache key joins the cids in the given order. For example, publications "a" and "b"
        // give "a,b", so a different set or order of publications is a separate cache entry.
        val cidValues = publications.joinToString(separator = ",") { it.cid }
        val key = Pair(service, cidValues)

        val loadFuture = latestIssuesLoader.getCachedIssues(key) {
            loadSections()
        }
        val result = loadFuture?.data ?: emptyList()

        if (result.isNotEmpty()) {
            val filter = createAllFilter()
            filter.cidList = publications.map { it.cid }
            // The filter lists every cid, so opening the header shows all combined titles. Without
            // a section title, the other_issues string is used.
            filter.title = section.title ?: resourcesManager.getString(R.string.other_issues)

            if (section.show_title) {
                // Unlike addLatestIssues, the header's "more" flag here is simply the section's
                // seeAll setting.
                sections.add(
                    HubItemView.PublicationsHeader(
                        HubItem.NewspaperFilter(filter),
                        filter.title,
                        section.seeAll,
                        section.new,
                        section.standout
                    )
                )
            }

            val newspapers = result.map {
                HubItem.Newspaper(it, !section.show_title)
            }
            if (section.mode == Mode.Grid) {
                sections.add(
                    HubItemView.PublicationsGrid(
                        newspapers,
                        isCompactLayout,
                        filter
                    )
                )
            } else {
                sections.add(
                    HubItemView.PublicationsSection(
                        newspapers,
                        isCompactLayout,
                        filter
                    )
                )
            }
        }
        return loadFuture.isLoading
    }

    /**
     * Returns the already loaded publications for [catalogFilter] as hub items.
     */
    fun getNewspapers(catalogFilter: NewspaperFilter): List<HubItem.Newspaper> {
        // Reads only what the loader has already cached and never starts a load. The lookup uses
        // the same filter object that was passed to loadNewspapers, and a missing entry or null
        // data gives an empty list.
        val publications = publicationsLoader.resultsByFilter[catalogFilter]?.data ?: return emptyList()

        return publications.map { item ->
            HubItem.Newspaper(
                item,
                isFavorite = item.isFavorite,
                isGridView = isCompactLayout
            )
        }
    }

    /**
     * Refreshes all services and reloads the categories once.
     */
    fun refreshServices() {
        // Returns at once while a previous refresh is still flagged as running.
        if (isLoadingLive.value == true) {
            return
        }
        isLoadingLive.postValue(true)

        // Each stored service becomes an Observable created by ServiceWaitEmitter on the io
        // scheduler. flatMap lets these run concurrently, and the Completable finishes when all of
        // them finish.
        val servicesCheck = Completable.fromObservable(
            Observable.fromIterable(ServiceLocator.getInstance().serviceStore().loadServices(false))
                .flatMap { service ->
                    Observable.create(ServiceWaitEmitter(this, service))
                        .subscribeOn(Schedulers.io())
                }
        )

        // The service checks and the category load run side by side. onErrorComplete turns a
        // failure of either into completion, so the loading flag is always reset and the hub is
        // rebuilt on the main thread, even after an error.
        val disposable = Completable.mergeArray(
            servicesCheck,
            Completable.fromAction { loadCategories(false) }
        )
            .subscribeOn(Schedulers.io())
            .onErrorComplete()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isLoadingLive.postValue(false); loadSections() }
        disposables.add(disposable)
    }

    /**
     * Reads the filter arguments from [args], removes them and sends the matching event.
     */
    fun processFilterArgs(args: Bundle, magazinesString: String, newspapersString: String) {
        // All parsing runs in an IO coroutine, and any exception is logged at the end, abandoning
        // the rest of the arguments.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Picks the configuration the same way loadSections does, but through
                // oemSettings() and explorerSettings() instead of the raw configuration fields.
                val hubConfiguration =
                    if (appConfig.oemSettings().isEnabled() && appConfig.explorerSettings().isEnabled() && !forceHomeConfiguration) {
                        PubHubConfiguration.oem_explorer
                    } else if (appConfig.oemSettings().isEnabled() && (!appConfig.explorerSettings().isEnabled() || forceHomeConfiguration)) {
                        PubHubConfiguration.oem_home
                    } else {
                        PubHubConfiguration.getDefault()
                    }

                // Each argument is consumed, so it is not applied again
                val cid = args.getString("issue_cid")?.also { args.remove("issue_cid") }
                val countryCode = args.getString("countrycode")?.also { args.remove("countrycode") }
                val cityCode = args.getString("region")?.also { args.remove("region") }
                val languageCode = args.getString("language_iso_code")?.also { args.remove("language_iso_code") }
                val categoryCode = args.getString("category")?.also { args.remove("category") }
                val type = args.getString("publication_type")?.also { args.remove("publication_type") }
                val search = args.getString("search_text")?.also { args.remove("search_text") }
                val parcelable = args.getParcelable<Parcelable>("filter")?.also { args.remove("filter") }
                val openFilter = parcelable as? NewspaperFilter
                // An optional order in which the filter fields are applied. When it is absent or
                // empty, a default order is used below.
                var fields = args.getStringArray("sequence")?.also { args.remove("sequence") }
                val openIssueDate = args.getString("document_id")?.also { args.remove("document_id") }

                val filters = ArrayList<NewspaperFilter>()
                val servicesFilter = serviceStore.selectedServices()

                // The single-publication list is built only when the selected services hold
                // exactly one publication in the local store. It feeds the single-title fallback
                // at the end of this method.
                val localStoreFilter: List<Publication>? =
                    if (servicesFilter.isNotEmpty() && localStore.countPublications(servicesFilter) == 1) {
                        val filter = createAllFilter()
                        filter.skipSupplements = hubConfiguration.items.firstOrNull()?.cidFilter !is CidFilter.All
                        filter.skipSupplementsSelection = hubConfiguration.items.firstOrNull()?.cidFilter !is CidFilter.All
                        filter.services = servicesFilter
                        localStore.filter(filter)
                    } else {
                        null
                    }

                // The document id string is parsed with toInt, so a non-numeric value throws and
                // ends processing here. list_index is read and removed only when a document id is
                // present.
                if (openIssueDate != null) {
                    val contentType = args.getString("list_index")?.also { args.remove("list_index") }
                    if (contentType != null) {
                        trackFeaturedItem(openIssueDate.toInt(), contentType)
                    }
                    openDocument(openIssueDate.toInt())
                }

                // Any one non-empty field starts the filter chain. Without a given sequence, the
                // fields are tried in the fixed order listed below.
                if (!TextUtils.isEmpty(cid) ||
                    !TextUtils.isEmpty(countryCode) ||
                    !TextUtils.isEmpty(cityCode) ||
                    !TextUtils.isEmpty(languageCode) ||
                    !TextUtils.isEmpty(search) ||
                    !TextUtils.isEmpty(categoryCode) ||
                    !TextUtils.isEmpty(type)
                ) {
                    if (fields == null || fields.isEmpty()) {
                        fields = arrayOf(
                            "issue_cid",
                            "countrycode",
                            "region",
                            "language_iso_code",
                            "category",
                            "publication_type",
                            "search_text"
                        )
                    }

                    // Every applied field narrows the filter built by the previous ones
                    for (field in fields) {
                        // The first accepted field starts from an all-filter limited to the
                        // selected services with the local store columns, and each later field
                        // clones the last accepted filter. For example, country "ca" followed by
                        // region "on" yields filters[0] with the country and filters[1] with
                        // country and region. A rejected field leaves the chain unchanged.
                        val filter = if (filters.isEmpty()) {
                            createAllFilter().apply {
                                services = servicesFilter
                                columns = LocalStore.LOCALSTORE_COLUMNS
                            }
                        } else {
                            filters[filters.size - 1].clone()
                        }
                        val isPartialApply =
                            when (field) {
                                "publication_type" -> if (TextUtils.isEmpty(type)) {
                                    false
                                } else if (type.equals("magazines", true)) {
                                    filter.type = Publication.PublicationType.Magazine
                                    filter.title = magazinesString
                                    filter.path = "magazines"
                                    true
                                } else if (type.equals("newspapers", true)) {
                                    filter.type = Publication.PublicationType.Newspaper
                                    filter.title = newspapersString
                                    filter.path = "newspapers"
                                    true
                                } else {
                                    false
                                }
                                "countrycode" -> {
                                    if (!TextUtils.isEmpty(countryCode)) {
                                        // The code is trimmed and lowercased with the root locale
                                        // before lookup. An unknown code leaves the cloned
                                        // filter's country unchanged.
                                        val country = Country.findByIsoCode(countryCode?.trim()?.lowercase(Locale.ROOT))
                                        if (country != null) {
                                            filter.country = country
                                            filter.title = country.name
                                            filter.path = "country." + country.isoCode
                                        }
                                    }
                                    filter.country != null
                                }
                                "region" -> {
                                    // Regions are looked up inside the current filter. When there
                                    // is exactly one, the search drills into that region's
                                    // sub-regions and matches against those, comparing the code or
                                    // alias without case.
                                    var regions = localStore.getRegions(filter)
                                    if (regions.size == 1) {
                                        // Drill down
                                        val drillDownFilter = filter.clone()
                                        drillDownFilter.region = regions[0]
                                        regions = localStore.getRegions(drillDownFilter)
                                    }
                                    for (region in regions) {
                                        if (cityCode.equals(region.code, true) ||
                                            cityCode.equals(region.alias, true)
                                        ) {
                                            filter.region = region
                                            filter.title = region.displayName
                                            filter.path = "region." + region.id
                                            break
                                        }
                                    }
                                    filter.region != null
                                }
                                "search_text" -> {
                                    filter.filterKeyword = search
                                    !TextUtils.isEmpty(filter.filterKeyword)
                                }
                                "category" -> {
                                    if (!TextUtils.isEmpty(categoryCode)) {
                                        // Categories are searched across the whole local store,
                                        // not only the selected services. The first code or alias
                                        // match without case wins.
                                        for (category in localStore.getCategories(createAllFilter())) {
                                            if (!categoryCode.equals(category.code, true) &&
                                                !categoryCode.equals(category.alias, true)
                                            ) {
                                                continue
                                            }
                                            filter.category = category
                                            filter.title = category.displayName
                                            filter.path = "category." + category.id
                                            break
                                        }
                                    }
                                    filter.category != null
                                }
                                "issue_cid" -> {
                                    filter.cid = cid
                                    !TextUtils.isEmpty(filter.cid)
                                }
                                "language_iso_code" -> {
                                    if (!TextUtils.isEmpty(languageCode)) {
                                        // The language is stored on the filter, so this field
                                        // applies whenever a language code is given.
                                        val language = Language("", languageCode?.trim())
                                        filter.language = language
                                        filter.title = language.name
                                        filter.path = "language." + language.isoCode
                                    }
                                    filter.language != null
                                }
                                else -> false
                            }
                        // A field is kept only if it applied and the narrowed filter still matches
                        // at least one local publication. Otherwise the next field starts from the
                        // previous accepted filter.
                        if (isPartialApply) {
                            // Partial filter must contain result
                            if (localStore.filter(filter).isNotEmpty()) {
                                filters.add(filter)
                            }
                        }
                    }
                }

                // A parcelled filter replaces the whole chain, and it is kept only if it matches
                // at least one local publication.
                if (openFilter != null) {
                    filters.clear()
                    if (localStore.filter(openFilter).isNotEmpty()) {
                        filters.add(openFilter)
                    }
                }

                if (filters.isNotEmpty()) {
                    // One action is posted for each filter in the chain, in order. A keyword leads
                    // to a search, no cid leads to a filtered list, and a cid leads to an order.
                    for (filter in filters) {
                        val searchText = filter.filterKeyword
                        if (!TextUtils.isEmpty(searchText)) {
                            // Search unique
                            val filterWithText = createAllFilter()
                            filterWithText.filterKeyword = searchText
                            postAction(Action.SearchClicked(filterWithText))
                            continue
                        }
                        if (TextUtils.isEmpty(filter.cid)) {
                            // Open filtered list
                            postAction(Action.FilterClicked(filter))
                            continue
                        }
                        // Open issue
                        val issueCid = filter.cid
                        if (issueCid != null) {
                            postAction(Action.OpenOrder(filter, issueCid))
                        }
                    }
                } else if (localStoreFilter != null && localStoreFilter.size == 1 &&
                    appConfig.singleTitleSettings().isEnabled()
                ) {
                    val item = localStoreFilter[0]
                    postAction(Action.OpenOrder(openFilter, item.cid, item.issueDate))
                }
            } catch (e: Exception) {
                Timber.tag("PublicationsHubVM").e(e)
            }
        }
    }

    /**
     * Rebuilds the hub sections from the active hub configuration.
     */
    fun loadSections() {
        // Called from loader callbacks and IO coroutines as well as the main thread, and each call
        // builds a fresh list that replaces hubSections.
        val items = ArrayList<HubItemView<*>>()

        this.isDataLoaded.postValue(null)

        val appType = ServiceLocator.getInstance().appConfiguration()
        val isOem = appType.oem.enabled

        val hubConfiguration = when {
            isOem && appType.hub.explorer && !forceHomeConfiguration -> PubHubConfiguration.oem_explorer
            isOem && (!appType.hub.explorer || forceHomeConfiguration) -> PubHubConfiguration.oem_home
            else -> PubHubConfiguration.getDefault()
        }

        // Stops at the first section that is still loading
        var loading = false
        // Each branch yields whether that section is still loading. True ends the walk after the
        // section's items, and those partial items are still published.
        for (section in hubConfiguration.items) {
            loading = when (section.type) {
                Type.DalraVanBanner -> {
                    val dalraVan = brazeBanners
                    // The first pass starts the fetch in the background and returns false, so
                    // later sections are not held up. The fetch calls loadSections again with the
                    // stored result.
                    if (dalraVan != null) {
                        dalraVan.getOrNull()?.let {
                            items.add(HubItemView.DalraVan(it))
                        }
                    } else {
                        viewModelScope.launch(Dispatchers.IO) {
                            brazeBanners = runCatching { getDalraVanUseCases.fetchDalraVanHotSpots().first().getOrThrow() }
                            loadSections()
                        }
                    }
                    false
                }

                Type.All -> {
                    val catalogFilter = createAllFilter()
                    // Supplements are skipped unless the section's cid filter is All. The
                    // section's sort is carried onto the catalog filter.
                    catalogFilter.skipSupplements = section.cidFilter !is CidFilter.All
                    catalogFilter.sort = section.sort.toNewspaperFilterSortType()
                    addServicePublications(items, catalogFilter, section)
                }

                Type.Recommended -> {
                    val service = currentService()
                    val loadFuture: Resource<List<Publication>>?
                    if (service != null) {
                        val filter = NewspaperFilter(
                            NewspaperFilter.Mode.Featured,
                            ServiceLocator.getInstance().context.getString(R.string.recommended),
                            NewspaperFilter.Sort.FeaturedOrder
                        )
                        filter.setService(service)
                        loadFuture = publicationsLoader.loadNewspapers(filter) {
                            loadSections()
                        }
                        val data = getNewspapers(filter)
                        // New data replaces the cached row. Only a finished load with no data
                        // clears it, so a reload in flight keeps the old row visible.
                        if (data.isNotEmpty()) {
                            featuredPublications = HubItemView.FeaturedPublications(
                                data,
                                isCompactLayout,
                                filter
                            )
                        } else if (loadFuture.hasResult()) {
                            featuredPublications = null
                        }

                        val publications = featuredPublications
                        if (publications != null) {
                            if (section.show_title) {
                                items.add(
                                    HubItemView.PublicationsHeader(
                                        HubItem.NewspaperFilter(filter),
                                        filter.title,
                                        section.seeAll,
                                        section.new,
                                        section.standout
                                    )
                                )
                            }
                            items.add(publications)
                        }
                    } else {
                        loadFuture = null
                    }
                    // Holds up the walk only while the load runs and there is no earlier row to
                    // show.
                    loadFuture.isLoading && featuredPublications == null
                }

                Type.HotSpot -> {
                    val service = currentService()
                    // Shown only for a current service that either is a venue or has an enabled,
                    // active hotspot.
                    if (service != null &&
                        ((!sessionInfo.isDisabled && sessionInfo.currentStatus.isActive()) || service.isVenue)
                    ) {
                        val miroVik = miroVikResult
                        if (miroVik != null) {
                            val miroVikInfo = miroVik.getOrNull()
                            val metro = miroVikInfo?.title ?: ""
                            val miroVikTitle = miroVikInfo?.name ?: ""

                            val newspapersSectionTitle =
                                if (service.isVenue) {
                                    resourcesManager.getString(R.string.documents)
                                } else {
                                    miroVikTitle
                                }

                            val collections = featuredContentRepository.state.data
                            val featuredContentCollections = if (collections != null) {
                                // The cids of featured publications, with a null cid as an empty
                                // string, restrict the see-all list of the featured-by-hotspot
                                // filter.
                                collections.filterIsInstance<FeaturedDocumentModel.Publication>().map { it.cid ?: "" }
                            } else {
                                emptyList()
                            }
                            val filter = createAllFilter().copy(mode = NewspaperFilter.Mode.FeaturedByHotSpot)
                            filter.sort = NewspaperFilter.Sort.FeaturedByHotSpotOrder
                            filter.title = newspapersSectionTitle
                            filter.featuredByHotSpotCidList = featuredContentCollections

                            val documents = featuredContentRepository.state.data
                                ?.map { HubItem.FeaturedContent(it) }
                                ?: emptyList()
                            // The header and row appear while featured content is loading or once
                            // it has documents. A finished empty load adds nothing.
                            if (featuredContentRepository.state.isLoading || documents.isNotEmpty()) {
                                val newspapersSectionSubtitle =
                                    when {
                                        // For example, a metro title of "Downtown" becomes the
                                        // header label. A venue without a metro gets the documents
                                        // string, and any other service gets the featured_by
                                        // string.
                                        metro.isNotEmpty() -> metro
                                        service.isVenue -> resourcesManager.getString(R.string.documents)
                                        else -> resourcesManager.getString(R.string.featured_by)
                                    }

                                // The mirovik name is used as subtitle only when there is no metro
                                // title and the service is not a venue, because in those cases it
                                // is not already the main title.
                                val subtitle = if (metro.isEmpty() && !service.isVenue) miroVikTitle else ""

                                items.add(
                                    HubItemView.FeaturedPublicationsHeader(
                                        HubItem.NewspaperFilter(filter),
                                        newspapersSectionSubtitle,
                                        subtitle,
                                        true
                                    )
                                )

                                // While loading, a single placeholder item fills the row in place
                                // of real documents.
                                if (featuredContentRepository.state.isLoading) {
                                    items.add(
                                        HubItemView.FeaturedContentRow(
                                            listOf(HubItem.FeaturedContent(FeaturedDocumentModel.Placeholder)),
                                            isCompactLayout,
                                            filter
                                        )
                                    )
                                } else {
                                    items.add(
                                        HubItemView.FeaturedContentRow(
                                            documents,
                                            isCompactLayout,
                                            filter
                                        )
                                    )
                                }
                            }
                        } else {
                            // Like co-branding, the mirovik is fetched once and stored; the
                            // rebuild after the fetch adds the featured section.
                            viewModelScope.launch(Dispatchers.IO) {
                                miroVikResult = runCatching { mirovikRepository.getMirovik() }
                                loadSections()
                                // The hotspot's featured titles load next; their callback rebuilds the hub.
                                runCatching { FeaturedByHotSpotSection(this@PublicationsHubViewModel2)() }
                            }
                        }
                    }
                    // Always false, so a pending hotspot fetch never holds up later sections.
                    false
                }

                Type.CommonFilterButtons -> {
                    val filters = localStoreFilters.data
                    if (filters != null && filters.items.isNotEmpty()) {
                        items.add(HubItemView.Filters(filters.items.map { HubItem.Filter(it) }))
                    }
                    // Holds up the walk until loadCategories sets the local filter items.
                    localStoreFilters.isLoading
                }

                Type.Categories -> {
                    val categories = categoriesState.state.data
                    // Called on every pass with a rebuild callback. The data read above comes from
                    // before this call, and the loading check below comes after it.
                    categoriesState.load { loadSections() }
                    var categoriesLoading = categoriesState.state is Resource.LoadingResource
                    if (categories != null && categories.isNotEmpty()) {
                        val filterSortType = section.sort.toNewspaperFilterSortType()
                        val subFilterSortType =
                            section.subConfig?.sort?.toNewspaperFilterSortType() ?: filterSortType

                        for (category in categories.sortCategories(filterSortType)) {
                            // A Cid cid filter keeps only the category whose id equals that cid,
                            // and every other category is skipped.
                            if (section.cidFilter is CidFilter.Cid) {
                                val cid = section.cidFilter?.asCid()?.cid
                                if (cid != category.id) {
                                    continue
                                }
                            }
                            val hub = createCategoryFilter(category, subFilterSortType)
                            hub.skipSupplements = section.cidFilter !is CidFilter.All
                            hub.skipSupplementsSelection = section.cidFilter !is CidFilter.All
                            // Each category gets its own publications row. The walk over
                            // categories, and then the outer walk, stops at the first category
                            // whose publications are still loading.
                            categoriesLoading = addServicePublications(items, hub, section)
                            if (categoriesLoading) {
                                break
                            }
                        }
                    }
                    categoriesLoading
                }

                Type.CategoryButtons -> {
                    val categories = categoriesState.state.data
                    categoriesState.load { loadSections() }
                    // One row of category buttons holds every loaded category, sorted by the
                    // section's sort.
                    if (categories != null && categories.isNotEmpty()) {
                        if (section.show_title) {
                            items.add(
                                HubItemView.TextHeader(
                                    HubItem.Text(resourcesManager.getString(R.string.categories))
                                )
                            )
                        }

                        val filterSortType = section.sort.toNewspaperFilterSortType()
                        items.add(
                            HubItemView.Categories(
                                categories.sortCategories(filterSortType)
                                    .map { HubItem.Category(it) }
                            )
                        )
                    }
                    categoriesState.state.isLoading
                }

                Type.MyPublications -> {
                    val filter = createMyPublicationsFilter(section.sort.toNewspaperFilterSortType())
                    val services = ServiceLocator.getInstance().serviceManager().services
                    // A combined section shows My publications across every service in one row.
                    // Otherwise it uses the current service.
                    if (section.isCombined) {
                        addPublications(items, filter, section, services)
                    } else {
                        val service = currentService()
                        if (service == null) {
                            // No current service counts as still loading, which ends the walk
                            // here.
                            true
                        } else {
                            filter.setService(service)
                            val task = publicationsLoader.loadNewspapers(filter) {
                                loadSections()
                            }

                            // The cid filter may list several cids separated by commas. For
                            // example, "a,b" keeps only the publications whose cid is a or b.
                            val cids = section.cidFilter?.asCid()?.cid
                            val filteredItems = if (cids != null) {
                                task?.data?.filter { cids.split(",").contains(it.cid) } ?: emptyList()
                            } else {
                                task?.data ?: emptyList()
                            }

                            val added = if (filteredItems.isNotEmpty()) {
                                if (!section.isCombined || filteredItems.size <= 1) {
                                    // Every publication is added, even after one was found
                                    var anyAdded = false
                                    for (item in filteredItems) {
                                        if (addLatestIssues(items, item.cid, section, service)) {
                                            anyAdded = true
                                        }
                                    }
                                    anyAdded
                                } else {
                                    addCombinedIssues(items, filteredItems, section, service)
                                }
                            } else {
                                false
                            }
                            // Holds up the walk while the publication list or any issue load is
                            // still running.
                            task.isLoading || added
                        }
                    }
                }

                Type.MyDownloaded -> {
                    val sortType = section.sort.toNewspaperFilterSortType()
                    val filter = NewspaperFilter(
                        NewspaperFilter.Mode.Downloaded,
                        ServiceLocator.getInstance().context.getString(R.string.downloaded),
                        sortType
                    )
                    addServicePublications(items, filter, section)
                }

                Type.LinkedServices -> {
                    // Every service that is neither the main service nor a venue gets its own
                    // section, titled by its name, with a path built from its service id.
                    val linked = ServiceLocator.getInstance().serviceManager().services
                        .filter { !it.isMain && !it.isVenue }
                    var linkedLoading = false
                    for (linkedService in linked) {
                        val filter = NewspaperFilter(
                            NewspaperFilter.Mode.All,
                            linkedService.name ?: "",
                            section.sort.toNewspaperFilterSortType()
                        )
                        filter.path = "linked_service." + linkedService.serviceId
                        filter.skipSupplements = section.cidFilter !is CidFilter.All
                        filter.skipSupplementsSelection = section.cidFilter !is CidFilter.All
                        // The walk over linked services stops at the first one still loading, and
                        // that result propagates to the outer walk.
                        linkedLoading = addPublications(items, filter, section, listOf(linkedService))
                        if (linkedLoading) {
                            break
                        }
                    }
                    linkedLoading
                }

                Type.TopMagazines -> {
                    val filter = createTopMagazinesFilter(section.sort.toNewspaperFilterSortType())
                    addServicePublications(items, filter, section)
                }

                Type.TopNewspapers -> {
                    val filter = createTopNewspapersFilter(section.sort.toNewspaperFilterSortType())
                    addServicePublications(items, filter, section)
                }

                Type.RecentlyRead -> {
                    // Uses the user's saved newspaper sort instead of the section's sort.
                    val filter = NewspaperFilter(
                        NewspaperFilter.Mode.Recently,
                        ServiceLocator.getInstance().context.getString(R.string.recently_read),
                        ServiceLocator.getInstance().getUserSettings().newspaperSortType
                    )
                    addServicePublications(items, filter, section)
                }

                Type.LatestIssues -> {
                    // A missing cid filter is treated as All. A Cid filter shows one publication's
                    // issues, while All and Main ask the loader for the issues of the whole
                    // section.
                    when (val meta = section.cidFilter ?: CidFilter.All) {
                        is CidFilter.Cid -> addLatestIssues(items, meta.cid, section, currentService())
                        is CidFilter.All, is CidFilter.Main -> {
                            val service = currentService()
                            if (service == null) {
                                // No current service counts as still loading, which ends the walk
                                // here.
                                true
                            } else {
                                // Section issues are cached per service and section pair, with a
                                // rebuild callback for when they arrive.
                                val loadFuture = latestIssuesLoader.getSectionIssues(Pair(service, section)) {
                                    loadSections()
                                }
                                val result = loadFuture?.data ?: emptyList()

                                val added = if (result.isNotEmpty()) {
                                    if (!section.isCombined || result.size <= 1) {
                                        // Every publication is added, even after one was found
                                        var anyAdded = false
                                        for (item in result) {
                                            if (addLatestIssues(items, item.cid, section, service)) {
                                                anyAdded = true
                                            }
                                        }
                                        anyAdded
                                    } else {
                                        addCombinedIssues(items, result, section, service)
                                    }
                                } else {
                                    false
                                }
                                loadFuture.isLoading || added
                            }
                        }
                    }
                }

                Type.Books -> {
                    val filter = createBooksFilter()

                    // Starts or reuses the featured books load with a rebuild callback. The page
                    // shown is whatever the repository holds now.
                    booksRepository.loadFeatured { loadSections() }
                    val booksApiResult = booksRepository.getPagedResult().data

                    var actual: List<HubItem> = booksApiResult?.items
                        ?.map { HubItem.SingleBook(it) }
                        ?: emptyList()
                    // A full page means more books can be loaded
                    val hasMore = actual.size == 20

                    if (actual.isNotEmpty()) {
                        items.add(
                            HubItemView.PublicationsHeader(
                                HubItem.NewspaperFilter(filter),
                                filter.title,
                                section.seeAll,
                                section.new,
                                section.standout
                            )
                        )

                        // For example, a page of 20 books gets a trailing Loader item, giving 21
                        // entries, and the next cursor is passed along for paging.
                        if (hasMore) {
                            actual = actual + listOf(HubItem.Loader)
                        }
                        val cursor = booksRepository.getPagedResult().data?.nextCursor

                        items.add(
                            HubItemView.Books(
                                actual,
                                filter,
                                cursor,
                                section.standout
                            )
                        )
                    }
                    // Always false, so books never hold up the walk.
                    false
                }
            }

            if (loading) {
                break
            }
        }

        val result: Resource<List<HubItemView<*>>> = if (items.isNotEmpty()) {
            // Banners are inserted only when this preference is false. Because they go in before
            // the ad banners, the ad positions below count the banner section.
            if (!ServiceLocator.getInstance().getUserSettings().preferences
                    .getBoolean("is_showing_banners_on_homescreen", false)
            ) {
                insertBanners(items, null, null)
            }

            if (!appConfig.ads.disabled) {
                val topBanner = ServiceLocator.getInstance().adsRepository
                    .findAd<AdConfig.BasicAdConfig>(Placement.EXPLORE, AdPosition.TOP)
                // The top ad always goes first, ahead of any co-branding item.
                if (topBanner != null) {
                    items.add(0, HubItemView.AdBanner(topBanner))
                }

                ServiceLocator.getInstance().adsRepository.getInlineAdsIfExists<AdConfig.InlineAdConfig>(Placement.EXPLORE)
                    .forEachIndexed { index, banner ->
                        val inlineBanner = banner
                        // Each inline ad goes at twice its configured position plus its index,
                        // counting the ads inserted before it, and is capped at the last index.
                        // For example, position 3 at index 0 gives 6, and with 5 items that is
                        // capped to 4.
                        items.add(
                            Integer.min(
                                inlineBanner.inlinePosition * 2 + index,
                                items.size - 1
                            ),
                            HubItemView.AdBanner(inlineBanner)
                        )
                    }
            }

            Resource.SuccessResource(items, false)
        } else {
            // With no items, a section still loading gives Loading. Otherwise the result is an
            // error with the server-contact message.
            if (loading) {
                Resource.LoadingResource()
            } else {
                Resource.ErrorResource(resourcesManager.getString(R.string.error_contacting_server), false)
            }
        }

        this.hubSections.value = result
    }

    fun openDocument(documentId: Int) {
        // Runs on viewModelScope, and posts only when a featured document with this id exists.
        viewModelScope.launch {
            featuredContentRepository.getPublicationAt(documentId)?.let {
                postAction(Action.OpenDocument(it))
            }
        }
    }

    /** The filter screen's navigation: the lists to choose from and the chosen filters. */
    val navigationEvents = MutableLiveData<NavigationEvent>()

    /**
     * The filter contract's entry point returns the shared navigation LiveData.
     */
    override fun load(): MutableLiveData<NavigationEvent> = navigationEvents

    override fun getFilterData(): LiveData<PublicationsHubFilterContract.FilterData> {
        return contentState
    }

    fun viewState(): MutableLiveData<HubViewState> {
        return uiState
    }

    fun currentService(): Service? {
        return ServiceLocator.getInstance().serviceManager().currentService()
    }

    /**
     * Each action is sent from its own coroutine. On a conflated channel the send never suspends,
     * and a newer action overwrites one not yet collected.
     */
    fun postAction(event: Action) {
        viewModelScope.launch { eventChannel.send(event) }
    }

    /**
     * Pairs the filter used to build the items with the items themselves.
     */
    data class LocalStoreFilters(
        val newspaperFilter: NewspaperFilter,
        val items: List<FilterItem>
    )

    sealed interface Action {

        /**
         * Carries a hotspot state to the screen.
         */
        data class MirovikStatusChanged(
            val status: StateHolder
        ) : Action

        /** Action to open the list of the selected filter */
        data class FilterClicked(val filter: NewspaperFilter) : Action

        /** Action to open a search based on the filter's search text */
        data class SearchClicked(val filter: NewspaperFilter) : Action

        /**
         * A deep link to open, with its parsed item when there is one.
         */
        data class OpenDeepLink(val url: String, val link: DeepLinkItem?) : Action

        /**
         * Action to open a featured document
         */
        data class OpenDocument(val document: FeaturedDocumentModel.FeaturedDocument2) : Action

        /**
         * Action to open the FreeTrial Dialog
         */
        data class OpenFreeTrial(
            val eligible: Boolean,
            val isPremium: Boolean
        ) : Action

        /** Action to open an order */
        data class OpenOrder(
            val filter: NewspaperFilter?,
            val cid: String,
            val date: Date? = null,
        ) : Action

        /**
         * Action to open a product
         */
        data class OpenProduct(val productId: String, val showPurchasedDialog: Boolean) : Action

        /**
         * Asks the screen to request the notification permission.
         */
        data object RequestNotificationPermission : Action
    }

    /** The co-branding use cases, under the name the hub's coroutines use. */
    val dalraVanUseCases: DalraVanHotSpotRepository get() = getDalraVanUseCases

    /** The co-branding result; the hub keeps it in brazeBanners. */
    var result: Result<DalraVanConfigurationItem>?
        get() = brazeBanners
        set(value) {
            brazeBanners = value
        }

    /** The hotspot's notification titles, as the featured-by-hotspot section fetched them last. */
    var notificationTitles: Result<NotificationTitlesItem>? = null

    /** The Braze content cards received last. */
    var brazeCards: List<Card> = emptyList()

    /** The cid the reader's session selected, and the cid the catalog resolved it to. */
    var selectedCid: String? = null
    /**
     * Read by updateFeaturedDocument to pick the matching featured item.
     */
    var resolvedCid: String? = null

    fun selectedCid(): String? = selectedCid

    /** The featured document of the resolved cid, and the featured category; cleared on reset. */
    var featuredDocument: FeaturedDocumentModel.FeaturedDocument2? = null
    var featuredCategory: String? = null

    /** Whether the hub has been shown loaded once. */
    var loaded: Boolean = false

    /** Checks the local store again: the hotspot may have made the hub home-only since the last load. */
    fun checkLocalStore() {
        // Updates only the home-only flag. It does not reload filters or sections.
        updateHomeOnly()
    }

    /** Whether the location permission is granted, as the fragment last read it. */
    val locationPermissionGranted = MutableLiveData<Boolean>()

    companion object {
        /** Picks the featured document of the resolved cid, reloads the books when there are any, and rebuilds the hub. */
        @JvmStatic
        fun updateFeaturedDocument(viewModel: PublicationsHubViewModel2, isBooksAvailable: Boolean) {
            // A null resolved cid matches nothing, so the featured document becomes null.
            // Otherwise the first item whose source cid equals it is chosen, and the hub is
            // rebuilt in every case.
            val cid = viewModel.resolvedCid
            viewModel.featuredDocument =
                viewModel.featuredContentRepository.items.firstOrNull { cid != null && it.source?.cid == cid }
            if (isBooksAvailable) {
                viewModel.booksRepository.refresh()
            }
            viewModel.loadSections()
        }
    }
}
