/*
 * Backs a publication details screen: it turns the screen's details into a cid, then loads the
 * publication, its latest issues and the reader's subscription state, and exposes the results as
 * LiveData. initDataOnce starts the flow. loadDefaultIssues either uses the given cid or picks the
 * newest issue of the default service, and loadPublication then wires event-bus listeners, the
 * issue cache subject, a background load and the service observer. Event-bus events re-run
 * updatePublicationDetails, loadEditionMode and updateSubscribeButton, which share the orderState
 * built from the current service. Rx subscriptions collect in disposables and loadDisposables, and
 * onCleared releases them together with the forever observer and the issue cache.
 */
package publications.hub

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.BiConsumerSingleObserver
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction
import io.reactivex.rxjava3.internal.operators.single.SingleMap
import io.reactivex.rxjava3.internal.operators.single.SingleOnErrorReturn
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import timber.log.Timber

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.ContextResources
import app.account.Optional
import app.account.OrderHelper
import app.account.Resource
import app.account.SubscriptionState
import app.account.data
import app.account.dataOf
import app.account.isIdle
import app.account.isSuccess
import app.account.merge
import app.bundles.hasActiveBundle
import app.bundles.BundleStatus
import app.bundles.SubscriptionBundleManager
import on.EventBus
import app.catalog.lambdas.CatalogCache
import app.catalog.lambdas.LatestIssuesRepository
import app.catalog.CidResolver
import app.catalog4.MyNewspapersRepository
import app.catalog4.SubscriptionStatusClient
import config.AppConfiguration
import app.data.NewspaperDao
import app.di4.AppContainer
import app.events.CatalogItemList
import app.events.LibraryChangeEvent
import app.events.ServiceFlagEvent
import app.events.ServicePairEvent
import app.issues.IssueDatesController
import app.items.IssueItemFilter
import app.newspaper.ui.ServiceLocator
import app.subscription4.SubscriptionManager
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import com.evsanor.pressreader.android.publications.model.HubItem
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.max

/**
 * Besides the injected managers, several steps reach AppContainer.peekInstance() directly for the
 * network client, the configuration and the download manager.
 */
class PublicationDetailsViewModel(
    val bundleRepository: SubscriptionBundleManager,
    val resourcesManager: ContextResources,
    val appConfiguration: AppConfiguration,
    val serviceManager: ServiceManager
) : ViewModel() {

    companion object {
        /**
         * Smallest issue window in days; through minIssueDays, lazyIssueWindow never asks for
         * fewer days than this.
         */
        private const val MIN_DAYS = 31
    }

    /**
     * Because this is a data class, equality is by value, which lets initDataOnce skip a call
     * whose details have identical fields.
     */
    data class PublicationDetails(
        val cid: String?,
        val title: String?,
        val preferredServiceName: String?,
        val isSubscribeButtonEnabled: Boolean,
        val forceDownload: Boolean,
        val editionMode: Boolean,
        val date: String?
    )

    var details: PublicationDetails? = null
    /**
     * currentCid and title are initialized while details is still null, so both start null until
     * initDataOnce or handleIssuesResult sets them.
     */
    var currentCid: String? = details?.cid
    var title: String? = details?.title
    /**
     * Read only when issueCache is first used, so a later change does not resize the window
     * because lazyIssueWindow is computed once.
     */
    var lastIssueDate: Date? = null
    var issueLoader: IssueDatesController? = null

    var label: String = ""

    val isSubscribable = true

    val showsFavorites = true
    val currentPublication = MutableLiveData<Publication>()
    val issuesState: MutableLiveData<Resource<List<Publication>>> =
        MutableLiveData<Resource<List<Publication>>>().apply {
            value = Resource.EmptyResource()
        }

    val newspapers: MutableLiveData<List<HubItem.Newspaper>> =
        MutableLiveData<List<HubItem.Newspaper>>()
    val regionalNewspapers: MutableLiveData<List<HubItem.Newspaper>> =
        MutableLiveData<List<HubItem.Newspaper>>()

    enum class FilterKind { SUPPLEMENTS, REGIONAL_EDITIONS }

    val subscribeButtonEnabled = MutableLiveData<Boolean>()
    val isLoading = MutableLiveData<Boolean>()
    val showError = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()

    val isFavoriteChanged: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val favoriteStatus: MutableLiveData<FavoriteStatus> = MutableLiveData<FavoriteStatus>()
    val isSubscribed: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    val downloadPath = MutableLiveData<String>()
    val isDataLoaded = MutableLiveData<Boolean>()
    val serviceState = MutableLiveData<Service>()
    /**
     * Registered with observeForever, which no lifecycle removes, so the instance is kept to be
     * removed in loadPublication and onCleared.
     */
    var serviceObserver: ArticlesResultObserver? = null

    /**
     * Holds the event-bus, subject, background-load and status subscriptions, and is disposed only
     * in onCleared.
     */
    val disposables = CompositeDisposable()

    val requestTracker = MyNewspapersRepository()
    var publicationApi: NewspaperDao = AppContainer.peekInstance().networkClient
    /**
     * Holds only the wait started by runWhenReady, which clears it on each call so one wait is
     * active at a time.
     */
    val loadDisposables = CompositeDisposable()

    /**
     * While true, a successful emission from bundleRepository.issuesSubject sets isDataLoaded,
     * through the subscription made in loadPublication.
     */
    var isPending: AtomicBoolean = AtomicBoolean(false)
    /**
     * Read once at construction; loadNewspapers uses it when display.orderNumberSort is off.
     */
    val sortOrder = appConfiguration.catalog.sortOrder

    /**
     * Passed to the download manager's observeStatus in loadPublication when downloads are
     * enabled.
     */
    val settingsListener : ServiceStatusConsumer =
        ServiceStatusConsumer(this)

    val minIssueDays = MIN_DAYS

    /**
     * Releases what loadPublication and runWhenReady set up. Reading issueCache here creates the
     * LatestIssuesRepository through the lazy if it was never used, just before clearing it.
     */
    public override fun onCleared() {
        serviceObserver?.let { serviceState.removeObserver(it) }
        disposables.dispose()
        if (AppContainer.peekInstance().appConfiguration.features.downloadsEnabled) {
            AppContainer.peekInstance().downloadManager.disposeSubscriptions()
        }
        issueCache.clearCache()
        loadSubscription?.let { DisposableHelper.dispose(it) }
        loadDisposables.dispose()
    }

    /** Takes the screen's details and loads them; a repeated call with the same details does nothing. */
    fun initDataOnce(details: PublicationDetails) {
        if (this.details == details) return
        this.details = details
        currentCid = details.cid
        title = details.title
        // Runs after currentCid is set, so the given cid is loaded directly and the latest-issue
        // lookup is used only when details.cid is null.
        loadDefaultIssues()
    }

    /**
     * Uses the preferred name from details, which stays null until initDataOnce has run.
     */
    fun findService(): Service? {
        return serviceManager.getService(details?.preferredServiceName)
    }

    /**
     * Falls back to ServiceLocator's service when the preferred name finds none.
     */
    fun getServiceOrDefault(): Service? {
        return findService() ?: ServiceLocator.getService()
    }

    /**
     * Replaces orderState with a fresh instance for cid, so any selectedIssue that loadEditionMode
     * stored earlier is dropped. The service comes from serviceState if it is set, otherwise from
     * getServiceOrDefault().
     */
    fun updatePublicationDetails(cid: String?) {
        orderState =
            OrderHelper.OrderState().apply {
                issuePrefix = cid
                selectedService = serviceState.value ?: getServiceOrDefault()
                // SubscriptionStatusClient is only queried when the service has no
                // eligibilityState or there is no service.
                selectedIssue =
                    selectedService?.eligibilityState ?: SubscriptionStatusClient.fetchSubscriptionStatus(selectedService)
                // True when SubscriptionManager already holds a subscription for this cid and
                // service; updateSubscribeButton copies it into subscribeButtonEnabled.
                isHasPendingIssue = SubscriptionManager.findSubscription(issuePrefix, selectedService) != null
            }
    }


    /**
     * Wires the screen to one cid. Each call adds a further set of subscriptions to disposables
     * without removing earlier ones; only serviceObserver is swapped. loadDefaultIssues and
     * handleIssuesResult call it.
     */
    fun loadPublication(cid: String) {
        issueLoader = IssueDatesController(cid, issueCache)
        // The subject is keyed by the service and cid pair, so the same cid on another service has
        // its own cache entry.
        getServiceOrDefault()?.let { service ->
            latestIssuesSubject = issueCache.getOrCreateSubject(service to cid)
        }

        // Event results are moved to the main thread because they write LiveData with setValue; a
        // CatalogItemList event reloads this cid's publication data.
        disposables.add(
            EventBus.listen(CatalogItemList::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { loadPublicationData(cid) }
        )


        disposables.add(
            EventBus.listen(OrderHelper.PendingRequest::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { loadEditionMode() }
        )


        // This and the next two events share one reaction in this order: rebuild orderState,
        // refresh its status and update the button, since the later two read orderState.
        disposables.add(
            EventBus.listen(ServicePairEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updatePublicationDetails(cid)
                    loadEditionMode()
                    updateSubscribeButton()
                }
        )

        disposables.add(
            EventBus.listen(ServiceFlagEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updatePublicationDetails(cid)
                    loadEditionMode()
                    updateSubscribeButton()
                }
        )

        disposables.add(
            EventBus.listen(LibraryChangeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updatePublicationDetails(cid)
                    loadEditionMode()
                    updateSubscribeButton()
                }
        )

        disposables.add(bundleRepository.issuesSubject.subscribe { resource ->
            if (resource.isSuccess) {
                // Success alone is not enough; isDataLoaded is only set while a pending request is
                // flagged.
                if (isPending.get()) {
                    isDataLoaded.value = true
                }
            }
        })

        disposables.add(
            latestIssuesSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe { latestResource: Resource<List<Publication>> ->
                    latestIssues.postValue(latestResource)
                    // latestIssues receives each emission first, then a PublicationLoadHandler
                    // built anew for that emission handles it.
                    PublicationLoadHandler(this)(latestResource)
                }
        )

        // BackgroundLoadAction runs once. On completion SelectCidRunnable runs with this cid, and
        // an error goes to RxJava's global error handler through Functions.ERROR_CONSUMER.
        val loadCompletable: Completable = CompletableFromAction(BackgroundLoadAction(this))
        val loadObserver = CallbackCompletableObserver(Functions.ERROR_CONSUMER, SelectCidRunnable(this, cid))
        // Loading runs on the scheduler Schedulers.computation() and delivers results on AndroidSchedulers.mainThread(). The observer
        // is added to disposables so onCleared can stop it.
        loadCompletable
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(loadObserver)
        disposables.add(loadObserver)

        // The same flag guards disposeSubscriptions in onCleared, so only a status watch that was
        // started gets cleaned up.
        if (AppContainer.peekInstance().appConfiguration.features.downloadsEnabled) {
            disposables.add(
                AppContainer.peekInstance().downloadManager.observeStatus(settingsListener)
            )
        }

        // orderState has to exist before updateSubscribeButton, which does nothing while it is
        // null.
        updatePublicationDetails(cid)

        updateSubscribeButton()
        // Removing the previous observer first keeps a single forever observer on serviceState;
        // the new one starts with the current default service.
        serviceObserver?.let { serviceState.removeObserver(it) }
        serviceObserver = ArticlesResultObserver(AtomicReference<Service?>(getServiceOrDefault()), cid, this)
        serviceObserver?.let { serviceState.observeForever(it)}
    }

    // Covers at least MIN_DAYS, or enough days to reach back past the last issue date
    val lazyIssueWindow: Lazy<LatestIssuesRepository> = lazy {
        // Whole days since lastIssueDate, from integer division of milliseconds; Int.MIN_VALUE
        // marks a missing date.
        val daysSinceLastIssue =
            lastIssueDate?.let { lastDate ->
                (Date().time - lastDate.time) / (1000L * 60 * 60 * 24)
            }?.toInt() ?: Int.MIN_VALUE

        val requiredWindow =
            if (daysSinceLastIssue == Int.MIN_VALUE) MIN_DAYS else daysSinceLastIssue + 2

        // Example: a last issue 40 days ago gives 40 + 2 = 42 and max(31, 42) = 42; one 10 days
        // ago gives 12, so the window stays at 31.
        LatestIssuesRepository(max(minIssueDays, requiredWindow), 2)
    }

    /**
     * Every use goes through the lazy, so the window size is fixed by lastIssueDate at the first
     * access.
     */
    val issueCache: LatestIssuesRepository
        get() = lazyIssueWindow.value

    /**
     * Assigned in loadPublication from issueCache when a service is available, then subscribed
     * right after.
     */
    lateinit var latestIssuesSubject: BehaviorSubject<Resource<List<Publication>>>
    val latestIssues =
        MutableLiveData<Resource<List<Publication>>>().apply { value = Resource.EmptyResource() }

    /**
     * Fixed at construction; when true, loadNewspapers returns an empty list without any query.
     */
    val hasPublicationType: Boolean =
        AppContainer.peekInstance().appConfiguration.catalog.publicationTypeEnabled &&
        AppContainer.peekInstance().appConfiguration.catalog.publicationType !==
            AppConfiguration.PublicationType.None

    var loadSubscription: CallbackCompletableObserver? = null

    var orderState: OrderHelper.OrderState? = null
    /**
     * While true, isFreeToRead returns false.
     */
    var hasPendingChange = false

    /**
     * Returns true only when none of these hold: catalog.freeRestricted, hasPendingChange, a free
     * publication, any active access, a paid selected state, or a non-empty promo code. Any one of
     * them makes it false.
     */
    fun isFreeToRead(): Boolean {
        val selected = orderState?.selectedIssue
        val freeRestricted = appConfiguration.catalog.freeRestricted
        val publicationFree = currentPublication.value?.free ?: false
        val activeSelected = selected?.isCurrentlyActive() ?: false
        val gracePending =
            selected?.let { it.trial && it.gracePeriodDays > 0 } ?: false
        // The current cid, with the linked cid placed in front when the publication has one;
        // current "a" with linked "b" gives ["b", "a"]. Both bundle checks test this list.
        val farmoutCids = mutableListOf<String>().apply {
            currentCid?.let { add(it) }
            currentPublication.value
                ?.takeIf { it.hasLinkedCid() }
                ?.linkedCid
                ?.let { add(0, it) }
        }

        // True if any item of the selected state names, by bundleId, a bundle from bundlesSubject
        // that is active for these cids; missing state or bundle data counts as false.
        val hasActiveBundleForIssue =
            selected
                ?.items
                ?.any { item ->
                    bundleRepository
                        .bundlesSubject
                        .value
                        ?.data
                        ?.filter { it.number == (item as BundleStatus).bundleId }
                        ?.hasActiveBundle(farmoutCids, true)
                        ?: false
                } ?: false

        // Access is granted by either an active issue among the bundle issues, checked against the
        // bundle list, or an active bundle in the filtered bundles.
        val hasActiveIssueInBundles =
            (bundleRepository.issuesSubject.value?.data?.let { issues ->
                IssueItemFilter.hasActiveIssue(
                    issues, farmoutCids, true, dataOf(bundleRepository.bundlesSubject.value)
                )
            } ?: false) || (
                bundleRepository
                    .filteredBundlesSubject
                    .value
                    ?.data
                    ?.hasActiveBundle(farmoutCids, true) ?: false
                )

        val hasActiveAccess = activeSelected || gracePending || hasActiveIssueInBundles || hasActiveBundleForIssue
        val isPaidOnly = selected?.paid ?: false
        val hasPromoCode = appConfiguration.catalog.promoCode
            .isNotEmpty()

        return !(freeRestricted || hasPendingChange || publicationFree || hasActiveAccess || isPaidOnly || hasPromoCode)
    }

    /**
     * Returns a cold Single, so no query runs until it is subscribed; with hasPublicationType it
     * yields an empty list at once.
     */
    fun loadNewspapers(publication: Publication, kind: FilterKind): Single<List<HubItem.Newspaper>> {
        return if (hasPublicationType) {
            Single.just(emptyList<HubItem.Newspaper>())
        } else {
            // Set inside apply before HubItemMapper is built below, so the mapper receives the
            // value for kind.
            var isRegional = false
            createAllFilter()
                .apply {
                    // Supplements are requested as children of the publication, and regional
                    // editions as its editions.
                    when (kind) {
                        FilterKind.SUPPLEMENTS -> {
                            parentItem = publication
                            isRegional = false
                        }

                        FilterKind.REGIONAL_EDITIONS -> {
                            parentForEditions = publication
                            isRegional = true
                        }
                    }
                    // Restricts the query to the publication's own service when its name resolves;
                    // otherwise no service is set.
                    publication.serviceName
                        ?.let(AppContainer.peekInstance().serviceManager::getService)
                        ?.let { setService(it) }
                    isIncludeLocalizedInfo = true
                    // This is the server-side sort; the result is sorted again locally below.
                    sort =
                        if (appConfiguration.filters.sortByOrder)
                            NewspaperFilter.Sort.Order
                        else
                            NewspaperFilter.Sort.Rate
                }
                .let {
                    val sorted = SingleMap(AppContainer.peekInstance().networkClient.queryAsync(it)) { newspapers: List<Publication> ->
                        when {
                            AppContainer.peekInstance().appConfiguration.display.orderNumberSort ->
                                newspapers.sortedWith(NewspaperDao.OrderNumComparator())

                            else -> when (sortOrder) {
                                AppConfiguration.SortOrder.Default ->
                                    newspapers.sortedWith(NewspaperDao.OrderNumComparator())

                                AppConfiguration.SortOrder.Date ->
                                    newspapers.sortedWith(NewspaperDao.DateComparator())

                                else ->
                                    newspapers.sortedWith(
                                        NewspaperDao.ConfigOrderComparator()
                                            .then(NewspaperDao.OrderNumComparator())
                                    )
                            }
                        }
                    }
                    val mapped = SingleMap(sorted, HubItemMapper(isRegional)::invoke)
                    // Any error in the query, sort or mapping becomes an empty list, so
                    // subscribers never receive the error.
                    SingleOnErrorReturn<List<HubItem.Newspaper>>(mapped, { emptyList() }, null)
                }
        }
    }


    /**
     * Refreshes bundle sources, then hands each merged issues-and-bundles result to
     * ClearPendingCallback, which holds element through an AtomicReference. combineLatest emits
     * only once both subjects have a value.
     */
    fun runWhenReady(element: () -> Unit) {
        try {
            // Dropping the previous wait means only the latest element is waiting.
            loadDisposables.clear()
            val callbackRef = AtomicReference<(() -> Unit)?>(element)
            bundleRepository.refreshSources()
            loadDisposables.add(
                Observable.combineLatest(
                    bundleRepository.issuesSubject,
                    bundleRepository.filteredBundlesSubject
                ) { issues, bundles -> issues.merge(bundles) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ClearPendingCallback(callbackRef)::invoke)
            )
        } catch (e: Exception) {
            // If setup throws, the element runs at once on the calling thread.
            Timber.e(e)
            element()
        }
    }

    /**
     * Combines the publication from publicationApi with one resolved through CidResolver for the
     * current service, and applies the result to LiveData on the main thread.
     */
    fun loadPublicationData(cid: String?) {
        // A null cid is sent as an empty string.
        val publicationSingle = publicationApi.observeNewspaper(cid.orEmpty())
        // A resolver failure becomes Optional(null), so only publicationSingle can fail the zip.
        val localSingle = SingleOnErrorReturn<Optional<Publication>>(
            SingleMap(CidResolver.fetchCid(getServiceOrDefault(), cid)) { publication -> Optional(publication) },
            { Optional<Publication>(null) },
            null
        )
        val observer = BiConsumerSingleObserver { result: Optional<Publication>?, error: Throwable? ->
            if (error != null) {
                Timber.e(error)
                // The error text goes to downloadPath, the same LiveData checkDownload uses for
                // its error text.
                downloadPath.value = error.message ?: ""
            }
            if (result != null) {
                val publication = result.value
                if (publication != null) {
                    currentPublication.value = publication
                    favoriteStatus.value = FavoriteStatus(
                        publication.isFavorite,
                        publication.title ?: "",
                        false
                    )
                    val service = getServiceOrDefault()
                    // A title shown on a service can be followed there.
                    isSubscribed.value = service != null
                    if (service != null && cid != null) {
                        val cacheKey = service to cid
                        val currentState =
                            issueCache.getOrCreateSubject(cacheKey).value
                        // Starts loading all issues only when the cached subject has no data and
                        // is idle, so a load already running or finished is not repeated.
                        if (dataOf(currentState).isNullOrEmpty() && currentState.isIdle) {
                            issueCache.loadAllIssuesIfNeeded(cacheKey)
                        }
                    }
                }
            }
        }
        // Prefers the publicationApi result when it holds a publication, otherwise the resolver's;
        // a failure of publicationSingle reaches the observer as an error.
        Single.zip(
            publicationSingle,
            localSingle
        ) { cached, fetched -> if (cached.value != null) cached else fetched }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        // Added to disposables so onCleared drops a result still pending.
        disposables.add(observer)
    }

    /**
     * Acts only on a non-empty success: it sorts by NewspaperDateComparator, takes the first
     * issue, makes its cid current and loads it. Empty, failed or other results change nothing.
     */
    fun handleIssuesResult(issueResult: Resource<List<Publication>>) {
        if (issueResult is Resource.SuccessResource) {
            val issues = issueResult.data
            if (issues.isNotEmpty()) {

                val mostRecent = issues.sortedWith(NewspaperDateComparator())
                    .first()

                val mostRecentCid = mostRecent.cid
                // currentCid is set even to null, but loadPublication only runs for a non-null
                // cid.
                currentCid = mostRecentCid
                if (mostRecentCid != null) {
                    loadPublication(mostRecentCid)
                }
            }
        }
    }

    /**
     * Uses currentCid when known. Otherwise it queries the default service for latest issue dates
     * and continues through handleIssuesResult when the cache returns a result directly.
     */
    fun loadDefaultIssues() {
        // The local copy allows a smart cast that the mutable property would not.
        val currentCid = currentCid
        if (currentCid != null) {
            loadPublication(currentCid)
        } else {
            ServiceLocator.getService()?.let { service ->
                val filter = NewspaperFilter(NewspaperFilter.Mode.LatestIssueDates).apply {
                    sort = NewspaperFilter.Sort.Date
                    setService(service)
                    path = service.name
                    skipSupplementsSelection = true
                }


                val selectedHandler = ResourceHandler(this)
                val cache = CatalogCache(null)
                val issueResult = cache.loadNewspapers(filter, selectedHandler)

                // A null result means none was returned here, and this method does nothing more.
                if (issueResult != null) {
                    handleIssuesResult(issueResult)
                }
            }
        }
    }

    fun checkDownload(isSubscribed: Boolean) {
        // When there is no orderState, nothing is done. Off removes the title's subscription, as
        // the order screen does; a refused change puts the switch back.
        orderState?.also { orderState ->
            SubscriptionManager.syncSubscription(orderState.issuePrefix,
                false, isSubscribed, true, orderState.selectedService,
                object : SubscriptionManager.SubscriptionCallback {
                    override fun onSuccess() {
                        showError.value = true
                    }

                    override fun onError(error: String?) {
                        subscribeButtonEnabled.value = !isSubscribed
                        // Error text for the screen, empty when the callback gives none.
                        downloadPath.value = error ?: ""
                    }
                })
        }
    }

    /**
     * Mirrors orderState.isHasPendingIssue into subscribeButtonEnabled; without orderState the
     * last value stays.
     */
    fun updateSubscribeButton() {
        val orderState = orderState
        if (orderState != null) {
            subscribeButtonEnabled.value = orderState.isHasPendingIssue
        }
    }

    /**
     * Subscribes to the status for the current service, from serviceState or the default. Each
     * state replaces orderState.selectedIssue when orderState exists and sets isDataLoaded; errors
     * are only logged. Every call adds another subscription to disposables.
     */
    fun loadEditionMode() {
        val statusSource =
            SubscriptionStatusClient
                .subscriptionStatusObservable(serviceState.value ?: getServiceOrDefault())
        val observer = LambdaObserver({ state: SubscriptionState? ->
            orderState?.let { it.selectedIssue = state }
            isDataLoaded.value = true
        }, { error: Throwable -> Timber.e(error) }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
        statusSource.subscribe(observer)
        disposables.add(observer)
    }
}
