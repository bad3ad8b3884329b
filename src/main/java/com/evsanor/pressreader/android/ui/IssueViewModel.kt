/*
 * Drives the order screen for one title's issue: it loads the title's newspapers from the catalog,
 * keeps the selected issue date, works out access, payment and download state, and publishes them
 * as State copies plus one-off IssueEffects. pull records the order in sections and calls
 * loadIssues, which queries newspaperAdapter, hands the result to sections.onNewspapersLoaded,
 * then redraws through refreshIssueContent and runs loadSupplements, whose completion rebuilds the
 * item groups in onSubItemsLoaded. Picking a date goes through selectIssueDate and selectDate to
 * fetchAccessStatus, whose answer lands in accessStatus and is drawn by updateDownloadState. All
 * of this shares the mutable sections object and the access fields, and every redraw merges onto
 * the latest state with readOnlyState.value.copy. Each Rx request is kept in a disposable field or
 * composite so a newer request can cancel it and onCleared can end it.
 */
package com.evsanor.pressreader.android.ui

import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromSingle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.operators.single.SingleCreate
import io.reactivex.rxjava3.internal.operators.single.SingleDoOnSuccess
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap

import android.text.TextUtils
import analytics.CompositeAnalyticsTracker
import catalog.PublicationCatalogApi
import app.billing.BillingManager
import on.EventBus
import app.dalravan.hotspot.DalraVanHotSpotRepository
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.ServiceReachability
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.MastheadInfo
import com.evsanor.pressreader.android.core.catalog.Publication as Newspaper
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import com.evsanor.zubeteandroid.R
import config.AppConfiguration
import app.config.UserSettings
import delivery.AutoDelivery
import app.events.PublicationFavoriteChangedEvent
import app.mirovik.HotspotManager
import app.issueaccess.IssueAccessStatus
import app.catalog.issue.CatalogSections
import app.books.flow.LibraryGroupItem
import app.newspaper.ui.ServiceLocator
import app.mvi.BaseViewModel
import app.catalog4.MyNewspapersRepository
import app.catalog4.CidRequests
import app.catalog4.SubscriptionStatusClient
import app.data.NewspaperDao
import kotlinx.coroutines.flow.MutableSharedFlow
import app.catalog.ui.State
import app.catalog.ui.OrderButtonText as OrderState
import app.catalog.ui.SourceState
import app.catalog.ui.ServicesReadyCallback
import app.events.CatalogWithItems
import app.inject.IssuesRepository
import app.inject.SubscriptionRepository
import app.utils.plusAssign
import app.utils.subscribeLogged
import timber.log.Timber
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.core.Completable
import java.util.Date
import java.util.LinkedList

//Order ViewModel
class IssueViewModel(
    val serviceReachability: ServiceReachability,
    val serviceManager: ServiceManager,
    val subscriptionsRepository: SubscriptionRepository,
    val billingService: BillingManager,
    val issueRepository: IssuesRepository,
    val newspaperAdapter: NewspaperDao,
    val mirovikController: HotspotManager,
    val analyticsTracker: CompositeAnalyticsTracker,
    val applicationConfiguration: AppConfiguration,
    val userSettings: UserSettings,
    val getDalraVanUseCases: DalraVanHotSpotRepository
) : BaseViewModel<PublicationsEvents, State, IssueEffects>() {
    /** The billing client, under the name the access mappers use. */
    val billingManager: BillingManager
        get() = billingService
    /** The screen state, under the name its collectors read it by. */
    val state get() = readOnlyState
    /**
     * Resolved from ServiceLocator on first use, by updateLibraryGroup, updateDownloadState or
     * onSubItemsLoaded, and reused after that.
     */
    val libraryCatalog by lazy { ServiceLocator.getInstance().getMyLibraryCatalog() }
    val latestIssuesRepository by lazy { ServiceLocator.getInstance().getLatestIssuesRepository() }
    /**
     * Caps the other-issues group in buildSubItems; at Integer.MAX_VALUE the loop always runs
     * until the dates run out.
     */
    val maxOtherIssues: Int = Integer.MAX_VALUE
    /**
     * One-off requests (purchase checks, downloads, favourites, subscription status) join this
     * composite, so onCleared ends any still running.
     */
    val disposables = CompositeDisposable()
    /**
     * Holds only the current sections.load run; loadSupplements clears it first, so a superseded
     * load never calls onSubItemsLoaded.
     */
    val loadDisposables = CompositeDisposable()
    /**
     * Keys are the cid followed by the issue date formatted with PublicationCatalogApi.dateFormat;
     * updateDownloadState treats a matching key as Cloud.
     */
    val pendingDownloads = HashSet<String>()
    /**
     * Each of these fields holds the latest request of its kind; the code disposes the old one
     * before storing a new one, so at most one of each is live.
     */
    var pendingIssuesDisposable: Disposable? = null
    var fetchDisposable: Disposable? = null
    var selectedDisposable: Disposable? = null
    var mastheadDisposable: Disposable? = null
    var busSubscription: Disposable? = null
    /**
     * Three states: null while access was never fetched or a fetch is in flight, true when access
     * is granted, false when it is denied or the fetch failed.
     */
    var accessStatus: Boolean? = null
    /**
     * Set by fetchAccessStatus to whether the service returned any subscription;
     * updateDownloadState starts canSubscribe from it.
     */
    var pendingAccess: Boolean? = null
    /**
     * The last status returned by getIssueAccessStatus; it is stored in a map step before the zip,
     * so it can be set even when the paired subscriptions request then fails.
     */
    var issueAccessStatus: IssueAccessStatus? = null
    /**
     * Everything loaded for the order (title, dates, services, groups); pull with reload swaps in
     * a fresh instance.
     */
    var sections = CatalogSections()
    var lastQuery: String = ""
    /** What the user last asked the screen to do (3: open the selected issue). */
    var pendingAction = 0

    /** Keeps the issue's library group in step with the library while the screen shows. */
    inner class LibraryObserver {
        /**
         * The bus subscription while registered, null otherwise.
         */
        private var subscription: Disposable? = null

        /**
         * Calling register twice still leaves a single subscription, because it unregisters first.
         */
        fun register() {
            unregister()
            // Library changes are handled on the main thread; an error is only logged, and it ends
            // the stream, so no later changes arrive until register is called again.
            subscription = EventBus.listen(app.consumers.MyLibraryCatalog.LibraryChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateLibraryGroup() }, { Timber.e(it) })
        }

        /**
         * Safe to call when not registered; the null check makes it a no-op.
         */
        fun unregister() {
            subscription?.dispose()
            subscription = null
        }
    }

    val libraryObserver = LibraryObserver()

    /**
     * The subscription joins disposables, so onCleared ends it; ServicesReadyCallback receives
     * each CatalogWithItems event on the main thread.
     */
    init {
        // The title's issues load again once every service's catalog is read (a fresh install's, or one reloaded by the order link).
        disposables.add(EventBus.listen(CatalogWithItems::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(ServicesReadyCallback(this)))
    }

    /** The title being ordered. */
    val cid: String? get() = sections.mIssueOrder.cid

    /** Whether the screen was opened from the favorites. */
    fun hasFavorites(): Boolean = sections.mFavorite

    /** The grid items of a group under the issue; the supplements flag is passed on as the items' locked flag. */
    fun mapNewspapers(newspapers: List<Newspaper>, supplements: Boolean) = toHubItems(newspapers, supplements)

    /**
     * Starts the screen for the order named by its arguments: the title (cid), the service by
     * name and the issue date as yyyyMMdd; reload drops what was loaded before.
     */
    fun pull(reload: Boolean, serviceName: String, cid: String?, favoritesOnly: Boolean, date: String?, forceDownload: Boolean) {
        // A reload replaces the whole CatalogSections, so dates, services, groups and the
        // first-load flag all return to a new instance's defaults.
        if (reload) sections = CatalogSections()
        sections.mFavorite = favoritesOnly
        // An empty name leaves the preferred service as it was.
        if (serviceName.isNotEmpty()) sections.mPreferedService = serviceManager.getService(serviceName)
        if (cid != null) sections.mIssueOrder.cid = cid
        // A date that fails to parse is only logged, and the previously selected date stays.
        if (date != null) {
            try {
                // Parsed with the fixed pattern yyyyMMdd and Locale.US, so the device's locale
                // does not affect parsing.
                sections.mIssueOrder.selectedDate = IssueDateInfo(java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).parse(date))
            } catch (e: java.text.ParseException) {
                Timber.e(e)
            }
        }
        // Applied on every pull, whether or not anything is reloaded.
        sections.mIssueOrder.isAutoDownload = forceDownload
        // Issues load only on the first pull or when reload is asked; later pulls only update the
        // order fields above.
        if (sections.mFirstLoad || reload) {
            setEffect(IssueEffects.ProgressState)
            loadIssues()
        }
    }

    /** The (service, cid) pairs whose issues are known, each date shown as having an issue. */
    fun issueAvailability(): Set<Pair<Service?, String?>> =
        sections.mAvailableServices.map { Pair<Service?, String?>(it, sections.mIssueOrder.cid) }.toSet()

    /**
     * Disposing a CompositeDisposable also disposes anything added to it later, so requests
     * started after this are cancelled at once.
     */
    override fun onCleared() {
        disposables.dispose()
        loadDisposables.dispose()
        fetchDisposable?.dispose()
        pendingIssuesDisposable?.dispose()
        selectedDisposable?.dispose()
        mastheadDisposable?.dispose()
        busSubscription?.dispose()
    }

    /**
     * Every branch runs on the caller's thread and changes state only by copying
     * readOnlyState.value.
     */
    override fun handleAction(action: PublicationsEvents) {
        when (action) {
            // Flips the favourite flag on the selected newspaper and on screen before storing it,
            // then listens for favourite changes once the write completes; the earlier write and
            // listener are cancelled first, so only the latest toggle re-subscribes.
            PublicationsEvents.RefreshAction -> {
                selectedDisposable?.dispose()
                busSubscription?.dispose()
                val newspaper: Newspaper = sections.mSelectedNewspaper
                val flag = !newspaper.isFavorite
                newspaper.isFavorite = flag
                setState(readOnlyState.value.copy(isFavoriteCheck = flag))
                // A failed write leaves the local flag flipped; nothing below rolls it back.
                val completable = MyNewspapersRepository()
                    .setMyNewspaperByCid(
                        sections.mIssueOrder.service,
                        newspaper.cid,
                        newspaper.isFavorite
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                // Functions.ON_ERROR_MISSING sends a failure to RxJavaPlugins' global error
                // handler instead of this screen.
                val observer = CallbackCompletableObserver(Functions.ON_ERROR_MISSING) { subscribeToFavoriteChanges() }
                completable.subscribe(observer)
                selectedDisposable = observer
            }
            // The follow button flips the follow state.
            PublicationsEvents.Confirm -> handleAction(PublicationsEvents.RefreshAction)
            // The back arrow closes the order screen, nothing ordered.
            is PublicationsEvents.Clicked -> setEffect(IssueEffects.FinishedState(android.app.Activity.RESULT_CANCELED))
            is PublicationsEvents.ErrorEvent -> setEffect(IssueEffects.ErrorState(action.code))
            // Finds the selected date in mIssueDates by equality and moves to the entry before it;
            // for dates [a, b, c] with b selected it goes to a. With a selected, index -1 fails
            // the check, and a selected date missing from the list leaves the selection as it is.
            PublicationsEvents.PreviousIssueEvent -> {
                val dates = sections.mIssueDates
                if (dates != null && !dates.isEmpty()) {
                    val size = sections.mIssueDates.size
                    for (i in 0 until size) {
                        if (sections.mIssueDates[i] == sections.mIssueOrder.selectedDate) {
                            val index = i - 1
                            if (index >= 0) {
                                val info: IssueDateInfo = sections.mIssueDates[index]
                                // The selected newspaper becomes a copy dated for the new issue
                                // before selectIssueDate runs, so the thumbnail and the groups
                                // built there use the new date.
                                sections.mSelectedNewspaper = cloneForIssue(info)
                                selectIssueDate(info, true)
                                return
                            }
                        }
                    }
                }
            }
            // Mirror of the previous-issue branch; for [a, b, c] with c selected, index 3 equals
            // the size and nothing changes.
            PublicationsEvents.NextIssueEvent -> {
                val dates = sections.mIssueDates
                if (dates != null && !dates.isEmpty()) {
                    val size = sections.mIssueDates.size
                    for (i in 0 until size) {
                        if (sections.mIssueDates[i] == sections.mIssueOrder.selectedDate) {
                            val index = i + 1
                            if (index < sections.mIssueDates.size) {
                                val info: IssueDateInfo = sections.mIssueDates[index]
                                sections.mSelectedNewspaper = cloneForIssue(info)
                                selectIssueDate(info, true)
                                return
                            }
                        }
                    }
                }
            }
            // Reloads sections in the background and rebuilds the groups once that is done.
            PublicationsEvents.ReloadAction -> loadSupplements()
            // Redraws from the library as it is now; the subscription status is loaded again only
            // when it reports grace days, and a null status counts as 0.
            PublicationsEvents.ResetAction -> {
                updateLibraryGroup()
                updateDownloadState()
                if (sections.mIssueOrder.subscriptionStatus?.gracePeriodDays ?: 0 > 0) {
                    loadSubscriptionState()
                }
            }
            // Falls back when the set of services changed, or when it is unchanged but the
            // preferred service is no longer among the current ones; in every case the download,
            // favourite and library views are then redrawn.
            PublicationsEvents.RetryAction -> {
                if (serviceManager.isSameServices(sections.mAvailableServices)) {
                    if (sections.mPreferedService != null &&
                        !serviceManager.getServices().contains(sections.mPreferedService)
                    ) {
                        fallbackToOtherService()
                    }
                } else {
                    fallbackToOtherService()
                }
                updateDownloadState()
                updateRadioState()
                updateLibraryGroup()
            }
            is PublicationsEvents.GoToIssueEvent -> selectIssueDate(action.issue, action.isChanged)
            // A date picked on the calendar goes to that issue; the calendar already shows it.
            is PublicationsEvents.PublicationSelected -> selectIssueDate(action.issue, false)
            is PublicationsEvents.FavoritesToggledEvent -> {
                // The switch's new value is applied and tracked before the delivery update
                // returns, so the screen responds at once.
                val checked = action.isChecked
                setEffect(IssueEffects.ProgressState)
                sections.mIssueOrder.isAutoDownload = checked
                sections.mSelectedNewspaper?.let { mag -> analyticsTracker.trackAutoDownload(mag, checked) }
                // The callback's argument is null on success; otherwise it carries the failure.
                AutoDelivery.update(
                    sections.mIssueOrder.cid,
                    sections.mIssueOrder.isWithSupplements,
                    sections.mIssueOrder.isAutoDownload,
                    sections.mIssueOrder.isWithSupplements,
                    sections.mIssueOrder.service
                ) {
                    // Set again inside the callback, because isAutoDownload may have been changed
                    // while the update was running.
                    sections.mIssueOrder.isAutoDownload = checked
                    setEffect(IssueEffects.HideProgressState)
                    // A title that could not be ordered stays without auto-delivery, and the screen says so.
                    if (it != null) {
                        sections.mIssueOrder.isAutoDownload = !checked
                        setEffect(IssueEffects.ErrorState(0, com.evsanor.zubeteandroid.R.string.autodelivery_failed))
                    }
                    // The switch shows the final value: the requested one on success, its reverse
                    // after a failure.
                    setState(readOnlyState.value.copy(isSubscriptionsChecked = sections.mIssueOrder.isAutoDownload))
                }
            }
            is PublicationsEvents.DeliveryToggledEvent -> {
                // The supplements flag always changes locally; delivery is updated only while
                // auto-download is on, passing the old flag as the reverse of the new one (turning
                // it on passes false, then true).
                val check = action.isChecked
                sections.mIssueOrder.isWithSupplements = check
                updateDownloadState()
                if (sections.mIssueOrder.isAutoDownload) {
                    setEffect(IssueEffects.ProgressState)
                    AutoDelivery.update(
                        sections.mIssueOrder.cid,
                        !sections.mIssueOrder.isWithSupplements,
                        true,
                        sections.mIssueOrder.isWithSupplements,
                        sections.mIssueOrder.service
                    ) {
                        // On failure the flag goes back, and the supplements switch and download
                        // state are redrawn to match.
                        sections.mIssueOrder.isWithSupplements = check
                        setEffect(IssueEffects.HideProgressState)
                        if (it != null) {
                            sections.mIssueOrder.isWithSupplements = !check
                            setEffect(IssueEffects.ErrorState(0, com.evsanor.zubeteandroid.R.string.autodelivery_failed))
                            updateSupplements()
                            updateDownloadState()
                        }
                    }
                }
            }
            is PublicationsEvents.SubscriptionToggledEvent -> {
                // A null value leaves mIsDownloading unchanged; while it is true,
                // updateDownloadState reports Downloading whatever the library says.
                action.value?.let {
                    sections.mIsDownloading = it
                }
                updateDownloadState()
            }
            is PublicationsEvents.SetCheckedAction -> {
                // Loads the masthead image for the selected newspaper: the white image when the
                // bar is translucent, otherwise the colour one; any earlier masthead request is
                // cancelled first, so a late result cannot overwrite a newer one.
                val issue = action.issue
                val isError = action.isError
                val translucent = action.translucent
                mastheadDisposable?.dispose()
                sections.mSelectedNewspaper?.let {
                    // A newspaper without a title shows an empty title rather than null.
                    val title: String = it.title ?: ""
                    if (!isError) {
                        val masthead = it.mastheadInfo
                        if (masthead != null) {
                            val mastheadRequest = MastheadInfo.MastheadRequestFactory.create(
                                if (translucent) masthead.whiteImageId else masthead.colorImageId,
                                masthead.height
                            )
                            // On failure the title is still shown, with an empty image URL.
                            val disposable = ConsumerSingleObserver<String>(
                                { image -> setState(readOnlyState.value.copy(mastHeadUrl = image, mastheadTitle = title)) },
                                { setState(readOnlyState.value.copy(mastHeadUrl = "", mastheadTitle = title)) }
                            )
                            mastheadRequest.subscribe(disposable)
                            mastheadDisposable = disposable
                        } else {
                            // Without masthead info on the newspaper, the info is fetched from the
                            // current service first and stored on the newspaper's masthead, so a
                            // later call can use it.
                            val service = serviceManager.getCurrentService()
                            val loaded = CidRequests.fetch(service, it.cid)
                            val mastheadRequest = loaded.flatMap { info: MastheadInfo ->
                                it.masthead = info
                                MastheadInfo.MastheadRequestFactory.create(
                                    if (translucent) info.whiteImageId else info.colorImageId,
                                    info.height
                                )
                            }
                            val disposable2 = ConsumerSingleObserver<String>(
                                { image -> setState(readOnlyState.value.copy(mastHeadUrl = image, mastheadTitle = title)) },
                                { setState(readOnlyState.value.copy(mastHeadUrl = "", mastheadTitle = title)) }
                            )
                            mastheadRequest.subscribe(disposable2)
                            mastheadDisposable = disposable2
                        }
                    } else {
                        // On an error the masthead is cleared and only the title is shown.
                        setState(
                            readOnlyState.value.copy(
                                mastHeadUrl = "",
                                mastheadTitle = title
                            )
                        )
                    }
                }
            }
            is PublicationsEvents.SetUncheckedAction -> {
                // Picking a publication with a different cid opens it: the order takes its cid and
                // own date, the old dates are dropped, and the screen and groups reload. With the
                // same cid it jumps to the title's latest issue.
                val publication: Newspaper = action.mag
                sections.mSelectedNewspaper = publication
                val changed = publication.cid != sections.mIssueOrder.cid
                val issueToSelect: IssueDateInfo
                if (changed) {
                    setEffect(IssueEffects.NavigateState(publication))
                    sections.mIssueOrder.cid = sections.mSelectedNewspaper.cid
                    // Runs before refreshIssueContent so the access fetch starts for the new
                    // title's date.
                    selectDate(IssueDateInfo(sections.mSelectedNewspaper))
                    sections.mIssueDates = null
                    refreshIssueContent()
                    loadSupplements()
                } else {
                    // The matching entry of mIssueDates is preferred because it carries the
                    // issue's versions; a bare IssueDateInfo is used only when no entry has that
                    // date.
                    val latestIssueDate: Date = sections.mSelectedNewspaper.latestIssueDate
                    val latest =
                        sections.mIssueDates?.firstOrNull { i -> i.date == latestIssueDate }
                    issueToSelect = latest ?: IssueDateInfo(latestIssueDate)
                    selectIssueDate(issueToSelect, true)
                }
                // Read after either branch, so the thumbnail gets whichever date was selected.
                val selectedDate: IssueDateInfo = sections.mIssueOrder.selectedDate
                setEffect(IssueEffects.ThumbnailState(publication, selectedDate))
            }
            is PublicationsEvents.ServiceSelectedEvent -> {
                // Acts only when the service id changes; the choice is saved per title under
                // "Order-PreferService-" plus the cid, with the service id as a Long.
                val service: Service = action.service
                if (sections.mIssueOrder.service.id != service.id) {
                    sections.mIssueOrder.service = service
                    userSettings.preferences.edit().putLong(
                        "Order-PreferService-" + sections.mIssueOrder.cid,
                        service.id
                    ).apply()
                    // The notification, supplements and access all depend on the service, so each
                    // is redone for the new one.
                    updateNotification()
                    loadSupplements()
                    fetchAccessStatus(null)
                }
            }
            is PublicationsEvents.AdapterUpdateEvent -> {
                // A publication whose preview size changed is stored again.
                (action.value as? Newspaper)?.let { newspaperAdapter.persistAsync(it) }
            }
            PublicationsEvents.OpenStoreAction -> {
                // Runs the full issue load again for the current order.
                loadIssues()
            }
            is PublicationsEvents.PurchaseAction -> {
                // Despite its name, mag holds the order's service. While access is not granted
                // (null or false) and purchases are enabled, a set service first has the issue
                // requested without supplements, and the paywall follows only if that succeeds;
                // otherwise the paywall opens at once.
                val mag = sections.mIssueOrder.service
                // accessStatus != true includes null, so a purchase started before the access
                // check returns takes this path.
                if (accessStatus != true && applicationConfiguration.subscription.isPurchaseEnabled) {
                    if (mag != null) {
                        setEffect(IssueEffects.ProgressState)
                        val i1: String = sections.mIssueOrder.cid
                        val i2: Date = sections.mIssueOrder.selectedDate.date
                        val single = issueRepository.getIssues(i1, i2, false, mag)
                        val observer = ConsumerSingleObserver<Any?>(
                            {
                                setEffect(IssueEffects.HideProgressState)
                                // action.source is what the paywall request is tracked under.
                                onSignInRequired(action.source)
                            },
                            {
                                setEffect(IssueEffects.HideProgressState)
                                setEffect(IssueEffects.ErrorState(0))
                            }
                        )
                        single.subscribe(observer)
                        disposables += observer
                    } else {
                        onSignInRequired(action.source)
                    }
                } else {
                    onSignInRequired(action.source)
                }
            }
            // The order button sends its tag (the order it offers) under this name.
            is PublicationsEvents.SearchQuery -> handleAction(PublicationsEvents.PurchaseAction(action.query))
            // Requests the issue with the current supplements flag, then fetches access again so
            // the button reflects the new state.
            PublicationsEvents.DownloadAction -> {
                setEffect(IssueEffects.ProgressState)
                val i1: String = sections.mIssueOrder.cid
                val i2: Date = sections.mIssueOrder.selectedDate.date
                val mag: Service = sections.mIssueOrder.service
                // The Single's result is ignored; only whether it succeeded matters.
                val single = issueRepository.getIssues(i1, i2, sections.mIssueOrder.isWithSupplements, mag)
                val observer = ConsumerSingleObserver<Any?>(
                    {
                        setEffect(IssueEffects.HideProgressState)
                        fetchAccessStatus(null)
                    },
                    {
                        setEffect(IssueEffects.HideProgressState)
                        setEffect(IssueEffects.ErrorState(0))
                    }
                )
                single.subscribe(observer)
                disposables += observer
            }
        }
    }

    /**
     * Needs both a selected date and a non-empty cid; otherwise the previous library group stays
     * on screen.
     */
    fun updateLibraryGroup() {
        if (sections.mIssueOrder.selectedDate != null && !TextUtils.isEmpty(sections.mIssueOrder.cid)) {
            // findByCidAndDate may return null for an issue not in the library, and that result is
            // wrapped just the same.
            val newLibraryGroup =
                LibraryGroupItem(
                    libraryCatalog.findByCidAndDate(
                        sections.mIssueOrder.cid,
                        sections.mIssueOrder.selectedDate.date
                    )
                )
            setState(
                readOnlyState.value.copy(
                    myLibraryGroup = newLibraryGroup
                )
            )
        }
    }

    /**
     * Without a service the date is stored, but accessStatus keeps its old value.
     */
    fun selectDate(date: IssueDateInfo) {
        sections.mIssueOrder.selectedDate = date
        if (sections.mIssueOrder.service != null) {
            fetchAccessStatus()
        }
    }

    /**
     * Re-registering cancels the previous listener, so there is only ever one; events are compared
     * with the selected newspaper by equality and handled on the thread the bus posts them on.
     */
    fun subscribeToFavoriteChanges() {
        busSubscription?.dispose()
        busSubscription = EventBus.listen(PublicationFavoriteChangedEvent::class.java)
            .subscribe({ publication ->
                if (publication.newspaper == sections.mSelectedNewspaper) {
                    sections.mSelectedNewspaper.isFavorite = publication.newspaper.isFavorite
                    setState(
                        readOnlyState.value.copy(
                            isFavoriteCheck = publication.newspaper.isFavorite
                        )
                    )
                }
            }, { throwable -> Timber.e(throwable) })
    }

    /**
     * Keeps the input order; the flag is passed through as the locked flag, beside three fixed
     * flags.
     */
    fun toHubItems(
        newspapers: List<Newspaper>,
        locked: Boolean
    ): List<HubItemView<HubItem.Newspaper>> {
        return newspapers.map { newspaper ->
            HubItemView.Publication(
                HubItem.Newspaper(newspaper, locked, true, true, false)
            )
        }
    }

    /**
     * Works out the download state d in three steps: the selected issue in the library (without
     * supplements), then every item of every group in mSubItems (with supplements), then the
     * selected issue again as the fallback. d, access and subscription state then set the order
     * button and the final downloadState.
     */
    fun updateDownloadState() {
        // The selected issue decides the state; with supplements every supplement has to be in the library.
        val d = run {
            // Without supplements, a library entry that is not deleted settles the state: Ready if
            // it is ready, Cloud if it is only remote, otherwise Downloading.
            val selectedDate = sections.mIssueOrder.selectedDate
            if (selectedDate != null && selectedDate.date != null && !sections.mIssueOrder.isWithSupplements) {
                val mag = libraryCatalog.findByCidAndDate(sections.mIssueOrder.cid, sections.mIssueOrder.selectedDate.date)
                if (mag != null && !mag.isDeleted) {
                    return@run when {
                        mag.isReady() -> NewspaperDownloadProgress.DownloadState.Ready
                        mag.isRemoteOnly -> NewspaperDownloadProgress.DownloadState.Cloud
                        else -> NewspaperDownloadProgress.DownloadState.Downloading
                    }
                }
                // An issue whose key is in pendingDownloads counts as Cloud even before the
                // library has an entry for it.
                if (pendingDownloads.contains(
                        "${sections.mIssueOrder.cid}${PublicationCatalogApi.dateFormat.format(sections.mIssueOrder.selectedDate.date)}"
                    )
                ) {
                    return@run NewspaperDownloadProgress.DownloadState.Cloud
                }
            }
            // With supplements, any item with no latest issue date, or with no library entry (or a
            // deleted one), makes the state None; this covers the other-issues group as well as
            // the supplements group.
            if (sections.mIssueOrder.isWithSupplements) {
                for (group in sections.mSubItems) {
                    for (newspaper in group.items) {
                        val latestIssueDate = newspaper.latestIssueDate
                            ?: return@run NewspaperDownloadProgress.DownloadState.None
                        val item = libraryCatalog.findByCidAndDate(newspaper.cid, latestIssueDate)
                        if (item == null || item.isDeleted) {
                            return@run NewspaperDownloadProgress.DownloadState.None
                        }
                    }
                }
            }
            // Reached when no step above settled the state; for example, without supplements, no
            // entry and no pending key, this lookup also finds nothing and d is None.
            if (sections.mIssueOrder.selectedDate != null) {
                val mag = libraryCatalog.findByCidAndDate(sections.mIssueOrder.cid, sections.mIssueOrder.selectedDate.date)
                if (mag != null && !mag.isDeleted) {
                    when {
                        mag.isReady() -> NewspaperDownloadProgress.DownloadState.Ready
                        mag.isRemoteOnly -> NewspaperDownloadProgress.DownloadState.Cloud
                        else -> NewspaperDownloadProgress.DownloadState.Downloading
                    }
                } else {
                    NewspaperDownloadProgress.DownloadState.None
                }
            } else {
                NewspaperDownloadProgress.DownloadState.None
            }
        }

        // Any of these states means the issue can be opened, so the button becomes a disabled Read
        // with the balance hidden.
        val readyToRead =
            d == NewspaperDownloadProgress.DownloadState.Ready ||
                    d == NewspaperDownloadProgress.DownloadState.Downloading ||
                    d == NewspaperDownloadProgress.DownloadState.Cloud
        val status = sections.mIssueOrder.subscriptionStatus
        // True only when a subscription status exists and reports grace days.
        val remaining = status != null && status.gracePeriodDays > 0
        val shouldBeVisible = issueAccessStatus?.hasBalance ?: false
        val issueBalance = issueAccessStatus?.subscriptionBalance ?: 0
        if (readyToRead) {
            setState(
                readOnlyState.value.copy(
                    orderButtonText = OrderState.Read,
                    orderButtonTag = "menu_issue_read",
                    isOrderButtonVisible = true,
                    hasValidIssueBalance = false,
                    isOrderButtonEnabled = false
                )
            )
        } else {
            // Enabled before any check; after that, disabled only while accessStatus is null, in the window
            // between the start of fetchAccessStatus and its result.
            setState(readOnlyState.value.copy(isOrderButtonEnabled = accessStatus != null || fetchDisposable == null))

            // The button's text and the balance are chosen only once access is known.
            if (accessStatus != null) {
                // Starts from whether the user has any subscription; outside subscription-only
                // mode, false turns true when an offered product's sku equals the status's plan
                // name (plan P with skus [P, Q] gives true).
                var canSubscribe: Boolean = pendingAccess ?: false
                val isSubscriptionOnly = applicationConfiguration.purchase.isSubscriptionOnly
                if (!isSubscriptionOnly) {
                    canSubscribe = if (!canSubscribe) {
                        val access = issueAccessStatus
                        if (access != null) {
                            val productId = status?.planName
                            access.iapProducts.firstOrNull { offer -> offer.sku == productId }?.sku != null
                        } else {
                            false
                        }
                    } else {
                        true
                    }
                }

                var recent = OrderState.Read
                val buttonText: String
                val access = issueAccessStatus
                // Payment is offered only when the status asks for it and no service is offline:
                // Subscribe when premium mode is 0, PremiumRead otherwise, and BuyIssue when
                // subscribing is not possible. In every other case the button reads Read.
                if (access != null && access.needPayment && !isOffline()) {
                    if (canSubscribe) {
                        if (applicationConfiguration.premium.mode == 0) {
                            recent = OrderState.Subscribe
                            buttonText = "subscribe_to_read"
                        } else {
                            recent = OrderState.PremiumRead
                            buttonText = "menu_issue_open_with_premium"
                        }
                    } else {
                        recent = OrderState.BuyIssue
                        buttonText = "order_buy_this_issue"
                    }
                } else {
                    buttonText = "menu_issue_read"
                }
                val newspaper = sections.mSelectedNewspaper
                // The balance is updated only for a paid newspaper whose status exists but lacks
                // its own plan item.
                val oldRemaining = newspaper != null && !newspaper.isFree &&
                        status != null && !status.hasItem(status.planName)
                if (oldRemaining) {
                    setState(
                        readOnlyState.value.copy(
                            isIssueBalanceVisible = shouldBeVisible,
                            issueBalance = issueBalance
                        )
                    )
                }
                setState(
                    readOnlyState.value.copy(
                        orderButtonText = recent,
                        orderButtonTag = buttonText,
                        isOrderButtonVisible = true
                    )
                )
                // Here cid is the plan name; isPaymentsLoading becomes true whenever a plan name
                // is known.
                val cid = status?.planName
                val offers = issueAccessStatus
                val hasMultipleOffers = offers != null && offers.iapProducts.size > 1

                // Outside subscription-only mode it is true when the user can subscribe and a
                // product other than the plan is offered, or when any product is a subscription
                // and more than one is offered. In subscription-only mode it is canSubscribe. With
                // plan P and only sku P offered, both tests fail and it is false.
                val hasValidIssueBalance = if (!isSubscriptionOnly) {
                    val products = issueAccessStatus?.iapProducts
                    if (canSubscribe && products != null && products.any { it.sku != cid }) {
                        true
                    } else {
                        val current = issueAccessStatus
                        current != null && current.iapProducts.any { it.isSubscription } && hasMultipleOffers
                    }
                } else {
                    canSubscribe
                }
                val purchaseInfo = issueAccessStatus
                // Reported only when the status also asks for payment.
                setState(
                    readOnlyState.value.copy(
                        isPaymentsLoading = cid != null,
                        hasValidIssueBalance = hasValidIssueBalance && purchaseInfo != null && purchaseInfo.needPayment
                    )
                )
            }
        }
        // An active download always wins; an issue that is denied, not ready, online and has no
        // grace days shows None; otherwise d stands. A null accessStatus never reaches the None
        // branch.
        val loadState = if (sections.mIsDownloading) {
            NewspaperDownloadProgress.DownloadState.Downloading
        } else if (!readyToRead && accessStatus == false && !isOffline() && !remaining) {
            NewspaperDownloadProgress.DownloadState.None
        } else {
            d
        }
        setState(
            readOnlyState.value.copy(
                downloadState = loadState
            )
        )
    }


    /**
     * The calendar is updated only when a dated issue is selected; updateScrollPosition decides
     * whether it scrolls to that date.
     */
    fun updateIssueState(updateScrollPosition: Boolean) {
        val mag = sections.mSelectedNewspaper
        val issueDate = sections.mIssueOrder.selectedDate
        if (issueDate != null && issueDate.date != null) {
            setState(
                readOnlyState.value.copy(
                    calendarDate = sections.mIssueOrder.selectedDate.date,
                    calendarIssueDate = sections.mIssueDates,
                    calendarPeriod = mag?.getFrequency(),
                    openOnSelectedDate = updateScrollPosition
                )
            )
        }
        // A thumbnail effect is posted whenever a newspaper is selected, even without a date.
        if (mag != null) {
            val selectedDate: IssueDateInfo = sections.mIssueOrder.selectedDate
            setEffect(IssueEffects.ThumbnailState(mag, selectedDate))
        }
        updateSubscriptionInfo()
        updateDownloadState()
        // The source picker appears only when several services carry the title and none was named
        // by the caller.
        val sources = sections.mServices
        if (sources != null &&
            sources.size > 1 &&
            sections.mPreferedService == null
        ) {
            setState(
                readOnlyState.value.copy(
                    sourceState = SourceState(
                        sources,
                        sections.mIssueOrder.service
                    )
                )
            )
        }
    }

    /**
     * Shows the hotspot notification titles only when titles are loaded, the order's service is
     * the hotspot's service or offline, the hotspot is active, and the notification is allowed for
     * its location.
     */
    fun updateNotification() {
        val notificationsInfo = sections.mNotificationTitles
        val source = sections.mIssueOrder.service
        if (source != null && notificationsInfo != null &&
            // The hotspot's status is the one of the first reachable service.
            (source == mirovikController.serviceHolder.getReachableServices(false).firstOrNull() || source.isOffline) &&
            mirovikController.currentStatus.isActive() &&
            mirovikController.shouldShowNotification(mirovikController.currentStatus.locationId)
        ) {
            setEffect(IssueEffects.IdleState)
            setState(readOnlyState.value.copy(notificationTitlesItem = notificationsInfo))
        }
    }

    /**
     * openPremium starts true for a paid newspaper and is cleared by any failing condition. With a
     * trial limit of 5, 4 grace days keep the counter (on a full version), and 5 hide it.
     */
    fun updateSubscriptionInfo() {
        var openPremium: Boolean
        // The remaining-issues counter is shown only outside a mirovik, for a paid newspaper whose
        // subscription is active, not expired and still below the trial issue limit. On a non-full
        // version it is always hidden, and the install prompt may appear instead.
        if (!mirovikController.currentStatus.isActive()) {
            val newspaper = sections.mSelectedNewspaper
            if (newspaper != null && !newspaper.isFree) {
                val service = sections.mIssueOrder.service
                openPremium = true
                val canInstall = service != null && !service.isOffline && service.isAuthorized()
                val status = sections.mIssueOrder.subscriptionStatus
                if (status == null ||
                    status.isExpired() ||
                    !status.active ||
                    status.gracePeriodDays >= applicationConfiguration.trial.issueLimit
                ) {
                    openPremium = false
                }
                val versionUpgrade = applicationConfiguration.versionUpgrade
                if (!versionUpgrade.isFullVersion) {
                    // The install prompt needs an authorised, online service and upgrades that are
                    // not disabled; the counter is hidden in any case.
                    if (canInstall && !versionUpgrade.isDisabled && openPremium) {
                        setState(readOnlyState.value.copy(orderButtonText = OrderState.InstallVersion))
                    }
                    openPremium = false
                }
            } else {
                openPremium = false
            }
        } else {
            openPremium = false
        }
        setState(
            readOnlyState.value.copy(
                isRemainingVisible = openPremium,
                remainingStatus = sections.mIssueOrder.subscriptionStatus
            )
        )
    }

    /**
     * Draws the favourite and radio controls at once from the cached flag, then corrects the
     * favourite from the service's list of favourite cids when the result arrives on the main
     * thread. Offline, or with no newspaper, the checkbox shows whether the screen was opened from
     * the favorites.
     */
    fun updateRadioState() {
        var favorite = sections.mFavorite
        if (sections.mSelectedNewspaper != null &&
            isOnline()
        ) {
            val single = MyNewspapersRepository().fetchMyNewspaperCids(sections.mIssueOrder.service, null)
                .observeOn(AndroidSchedulers.mainThread())
            val observer = ConsumerSingleObserver<List<String>>({ favourites ->
                val selected = sections.mSelectedNewspaper ?: return@ConsumerSingleObserver
                val status = favourites.contains(selected.cid)
                selected.isFavorite = status

                val service = sections.mIssueOrder.service
                val canRadio = service != null && !service.isOffline && selected.isRadioSupported()
                setState(
                    readOnlyState.value.copy(
                        isFavoriteCheck = status,
                        isFavoriteVisible = isOnline(),
                        isRadioEnabled = canRadio
                    )
                )
            }, Functions.ON_ERROR_MISSING)
            single.subscribe(observer)
            disposables += observer
            // Still the cached flag; the request above has not answered yet.
            favorite = sections.mSelectedNewspaper.isFavorite
        }

        val service = sections.mIssueOrder.service
        val newspaper = sections.mSelectedNewspaper
        val canRadio = service != null && !service.isOffline && newspaper != null && newspaper.isRadioSupported()
        // Radio needs an online service and a newspaper that supports radio.
        setState(
            readOnlyState.value.copy(
                isFavoriteCheck = favorite,
                isFavoriteVisible = isOnline(),
                isRadioEnabled = canRadio
            )
        )
    }

    /**
     * The status is taken only on success; a failure is logged and the previous status stays.
     */
    fun loadSubscriptionState() {
        val single = SubscriptionStatusClient.observeSubscriptionStatus(sections.mIssueOrder.service)
            .observeOn(AndroidSchedulers.mainThread())
        val disposable = single.subscribe { subscription, throwable ->
            Timber.e(throwable)
            if (subscription != null) {
                sections.mIssueOrder.subscriptionStatus = subscription
                updateSubscriptionInfo()
                updateDownloadState()
            }
        }
        disposables += disposable
    }

    /**
     * Only ever shows the supplements switch, for a main title that has supplements; nothing here
     * hides it.
     */
    fun updateSupplements() {
        val supplements = sections.mSupplements
        val hasSupplements = supplements != null && !supplements.isEmpty()
        val newspaper = sections.mSelectedNewspaper
        // A supplement is the one with a parent title.
        val isMainNewspaper = newspaper != null && newspaper.parent == null
        if (hasSupplements && isMainNewspaper) {
            setState(
                readOnlyState.value.copy(
                    isSubscriptionsChecked = sections.mIssueOrder.isWithSupplements,
                    isSupplementVisible = true
                )
            )
        }
    }

    /**
     * Redraws everything in a fixed order: the library group, then the header (offline comes from
     * the preferred service, or from reachability when there is none), the groups, notification,
     * switches, calendar, download state and favourite controls.
     */
    fun refreshIssueContent() {
        updateLibraryGroup()
        val newspaper = sections.mSelectedNewspaper
        if (newspaper != null) {
            val service = sections.mPreferedService
            val offline = service?.isOffline ?: serviceReachability.isOffline()
            val magazine = newspaper.type == Newspaper.PublicationType.Magazine
            setState(
                readOnlyState.value.copy(
                    newspaper = newspaper,
                    isOffline = offline,
                    isMagazine = magazine
                )
            )
        }
        val subItems = sections.mSubItems
        if (subItems != null) {
            setState(readOnlyState.value.copy(subItems = subItems))
        }
        updateNotification()
        setState(readOnlyState.value.copy(isSubscriptionsChecked = sections.mIssueOrder.isAutoDownload))
        updateSupplements()
        updateIssueState(false)
        updateDownloadState()
        updateRadioState()
    }

    /**
     * Builds up to two groups: supplements first, then the other issues. Empty groups are left
     * out, and the result is published with the selected newspaper.
     */
    fun buildSubItems() {
        sections.mSubItems = ArrayList()
        val supplements = sections.mSupplements
        if (supplements != null && !supplements.isEmpty()) {
            val group = CatalogSections.Group(CatalogSections.Group.Type.SUPPLEMENTS)
            val added = HashSet<String>()
            // When the selected newspaper is a supplement, the parent heads the group and is
            // titled after it. The parent's cid goes into added, so it isn't listed again among
            // the supplements.
            if (sections.mParentNewspaper.cid == sections.mSelectedNewspaper.cid) {
                group.titleRes = R.string.supplements
            } else {
                group.items.add(sections.mParentNewspaper)
                val title = sections.mParentNewspaper.title
                group.title = title
                added.add(sections.mParentNewspaper.cid)
            }
            // Skips the selected title and any repeated cid. With parent P selected and
            // supplements [P, S1, S2, S1], the group is S1 and S2; with S1 selected, it is P, then
            // S2.
            for (supplement in sections.mSupplements) {
                if (supplement.cid != sections.mSelectedNewspaper.cid && !added.contains(supplement.cid)) {
                    group.items.add(supplement)
                    added.add(supplement.cid)
                }
            }
            val items: ArrayList<Newspaper> = group.items
            if (!items.isEmpty()) {
                sections.mSubItems.add(group)
            }
        }
        // The other-issues group needs dates and a selected date; it lists every date but the
        // selected one, in mIssueDates order.
        val dates = sections.mIssueDates
        if (dates != null && !dates.isEmpty() && sections.mIssueOrder.selectedDate != null) {
            val group = CatalogSections.Group(CatalogSections.Group.Type.LATEST_ISSUES)
            group.titleRes = R.string.other_issues
            var i = 0
            while (i < sections.mIssueDates.size && group.items.size < maxOtherIssues) {
                val info: IssueDateInfo = sections.mIssueDates[i]
                if (info.date != sections.mIssueOrder.selectedDate.date) {
                    // Each entry is a copy of the selected newspaper for that issue.
                    group.items.add(cloneForIssue(info))
                }
                i++
            }
            val items: ArrayList<Newspaper> = group.items
            if (!items.isEmpty()) {
                sections.mSubItems.add(group)
            }
        }
        val state = readOnlyState.value
        val subItems: ArrayList<CatalogSections.Group> = sections.mSubItems
        setState(state.copy(newspaper = sections.mSelectedNewspaper, subItems = subItems))
    }

    /**
     * Depends on mSelectedNewspaper being set.
     */
    fun cloneForIssue(info: IssueDateInfo): Newspaper {
        // The clone keeps every field of the selected newspaper and changes only the date and the
        // issue versions to match the chosen entry.
        val newspaper = sections.mSelectedNewspaper.clone() as Newspaper
        newspaper.issueDate = info.date
        newspaper.issueVersion = info.version
        newspaper.expungeVersion = info.expungeVersion
        return newspaper
    }

    /**
     * Runs sections.load on an io thread, then onSubItemsLoaded on the main thread; clearing first
     * cancels a load still in flight.
     */
    fun loadSupplements() {
        loadDisposables.clear()
        val completable = CompletableFromAction { sections.load() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val observer = CallbackCompletableObserver(Functions.ON_ERROR_MISSING) { onSubItemsLoaded(this) }
        completable.subscribe(observer)
        loadDisposables += observer
    }

    /**
     * The order's service decides when it is set; otherwise the preferred one does; with neither,
     * the screen counts as online.
     */
    fun isOnline(): Boolean {
        val service = sections.mPreferedService
        var online = if (service != null) !service.isOffline else true
        val order = sections.mIssueOrder
        if (order != null) {
            val selectedService = order.service
            if (selectedService != null) {
                online = !selectedService.isOffline
            }
        }
        return online
    }

    /**
     * Offline when either the preferred or the order's service is offline. So with an offline
     * preferred service and an online order service, this returns true while isOnline also returns
     * true.
     */
    fun isOffline(): Boolean {
        val preferred = sections.mPreferedService
        if (preferred == null || !preferred.isOffline) {
            val service = sections.mIssueOrder.service
            if (service == null || !service.isOffline) {
                return false
            }
        }
        return true
    }

    /** The keys (cid followed by the issue date) of the listed titles' issues. */
    val processedKeys = HashSet<String>()

    /** Whether the issue's access and payment options are still loading. */
    var loading = false

    /** Redraws the order button and the payments' pending state from what is loaded. */
    fun refreshState() {
        updateDownloadState()
        setState(readOnlyState.value.copy(isPaymentsLoading = loading))
    }

    /** Redraws the screen from what is loaded, after a service was updated. */
    fun refresh() = refreshIssueContent()

    /** Reloads the title's issues and the services that carry it, after the services changed. */
    fun refreshServices() = loadIssues()

    /**
     * Clears the dates, the selected newspaper and the service list before querying, so nothing
     * from the previous title survives. An empty cid completes at once, without hiding the
     * progress.
     */
    fun loadIssues() {
        pendingIssuesDisposable?.dispose()
        sections.mIssueDates = null
        sections.mSelectedNewspaper = null
        sections.mServices = LinkedList<Service>()
        val cid = sections.mIssueOrder.cid
        pendingIssuesDisposable =
            if (cid == null || cid.length == 0) {
                Completable.complete().subscribeLogged()
            } else {
                val filter = createAllFilter()
                sections.mPreferedService?.let { service ->
                    filter.setService(service)
                }
                // The catalog matches the cid exactly.
                filter.cid = sections.mIssueOrder.cid

                // The catalog query and onNewspapersLoaded run on a computation thread; the redraw
                // and supplements load follow on the main thread.
                val single = SingleDoOnSuccess(newspaperAdapter.queryAsync(filter), { newspapers ->
                    sections.onNewspapersLoaded(newspapers, filter)
                }).subscribeOn(Schedulers.computation())
                val completable = CompletableFromSingle(single).observeOn(AndroidSchedulers.mainThread())
                val observer = CallbackCompletableObserver(Functions.ON_ERROR_MISSING) {
                    setEffect(IssueEffects.HideProgressState)
                    refreshIssueContent()
                    loadSupplements()
                }
                completable.subscribe(observer)
                observer
            }
    }

    /**
     * Needs an order with a service, and otherwise does nothing. A new fetch cancels the previous
     * one, clears accessStatus and redraws, so the button stays disabled until the answer arrives.
     */
    fun fetchAccessStatus(onSuccess: Runnable? = null) {
        val order = sections.mIssueOrder
        if (order != null && order.service != null) {
            fetchDisposable?.dispose()

            accessStatus = null
            updateDownloadState()
            val accessSource = issueRepository.getIssueAccessStatus(
                sections.mIssueOrder.cid, sections.mIssueOrder.selectedDate.date, sections.mIssueOrder.service
            )
            val withStatus = accessSource.map { status: IssueAccessStatus ->
                issueAccessStatus = status
                status
            }
            val access = withStatus.map { status: IssueAccessStatus -> status.isAccessGranted }
            val service: Service = sections.mIssueOrder.service
            val subscriptions = subscriptionsRepository.getSubscriptions(service, false)
            // Access and subscriptions are requested together; if either fails, the error path
            // sets accessStatus to false.
            val single = Single.zip(access, subscriptions, { hasAccess: Boolean, subscriptionList: List<*> ->
                pendingAccess = subscriptionList.isNotEmpty()
                hasAccess
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            val observer = ConsumerSingleObserver<Boolean>(
                { hasAccess ->
                    accessStatus = hasAccess
                    updateDownloadState()
                    // onSuccess runs only after a successful answer, never on failure.
                    onSuccess?.run()
                },
                {
                    accessStatus = false
                    updateDownloadState()
                }
            )
            single.subscribe(observer)
            fetchDisposable = observer
        }
    }

    /**
     * Tracks the order action under message, then opens the paywall, flagged when the user's
     * status holds its plan item but the issue is still denied.
     */
    fun onSignInRequired(message: String) {
        analyticsTracker.trackOrderAction(message)
        val status = sections.mIssueOrder.subscriptionStatus
        val access = issueAccessStatus
        setEffect(
            IssueEffects.PaywallState(
                status != null && status.hasItem(status.planName) &&
                        access != null && !access.isAccessGranted
            )
        )
    }

    /**
     * With no reachable services it shows an error; otherwise it forgets both the preferred and
     * the order's service and loads the issues again.
     */
    fun fallbackToOtherService() {
        sections.mAvailableServices = serviceReachability.getAvailableServices(false) as ArrayList<Service>
        if (sections.mAvailableServices.isEmpty()) {
            setEffect(IssueEffects.ErrorState(0))
        } else {
            sections.mPreferedService = null
            sections.mIssueOrder.service = null
            setEffect(IssueEffects.ProgressState)
            loadIssues()
        }
    }

    /**
     * The access fetch starts first, then the library group, calendar, state and groups are
     * redrawn; analytics gets the date's index, or -1 when there are no dates or the date is not
     * listed.
     */
    fun selectIssueDate(issue: IssueDateInfo, isJumpAction: Boolean) {
        selectDate(issue)
        updateLibraryGroup()
        updateIssueState(isJumpAction)
        buildSubItems()
        analyticsTracker.trackIssueSelected(sections.mIssueDates?.indexOf(issue) ?: -1)
    }

    override fun createInitialState(): State = State()

    /**
     * Runs when a loadSupplements run completes.
     */
    companion object {
        @JvmStatic
        fun onSubItemsLoaded(viewModel: IssueViewModel) {
            viewModel.buildSubItems()
            viewModel.setEffect(IssueEffects.HideProgressState)
            val sections = viewModel.sections
            // Only the first completed load can offer to open the issue; the flag is cleared so
            // later loads do not offer it again.
            if (sections.mFirstLoad) {
                sections.mFirstLoad = false
                val selectedDate = sections.mIssueOrder.selectedDate
                if (selectedDate != null && selectedDate.date != null) {
                    val order = viewModel.sections.mIssueOrder
                    // Offer the download only when the issue is not in the library yet.
                    if (viewModel.libraryCatalog.findByCidAndDate(order.cid, order.selectedDate.date) == null) {
                        viewModel.setEffect(IssueEffects.OpenIssueState(false))
                    }
                }
            }
        }
    }

    /** Runs an action of the screen now, on the calling (main) thread. */
    fun dispatch(action: Runnable) = action.run()

    /** The loaded title, issue and services, under the name the list updaters use. */
    val listState: CatalogSections get() = sections

    /** Rebuilds the groups of items below the issue. */
    fun updateItems() = buildSubItems()

    /** Redraws the order button and payment state from what is loaded. */
    fun notifyDataChanged() = refreshState()

    /** Redraws the issue's content from what is loaded. */
    fun updateViews() = refreshIssueContent()

    /** The one-off states posted for the order screen to act on. */
    val orderUiStates = MutableSharedFlow<NewOrderUiState>(extraBufferCapacity = 8)

    /**
     * With a buffer of 8 and no replay, a state emitted while nobody collects is dropped, and one
     * emitted while all 8 slots are full is also dropped (tryEmit returns false).
     */
    fun postAction(state: NewOrderUiState) {
        orderUiStates.tryEmit(state)
    }

    /** Selects [date] of the title, or no issue date when it is null. */
    fun resetSelection(date: IssueDateInfo?) {
        // Unlike selectDate, this does not fetch access for the new date.
        sections.mIssueOrder.selectedDate = date
    }

    /** The catalog the title's newspapers are read from. */
    val repository: NewspaperDao get() = newspaperAdapter

    /** The title's newspapers by (service, cid), as the refresh action reloads them. */
    private val issueListLoader by lazy { IssueListLoader(newspaperAdapter) }

    /**
     * The loader is created on the first call and reused afterwards.
     */
    fun loader(): IssueListLoader = issueListLoader

    /** The title the screen shows: its order's cid and service. */
    val issueInfo: IssueInfo get() = IssueInfo(sections.mIssueOrder)

    /**
     * Holds the order object itself; each read of issueInfo wraps the current one.
     */
    class IssueInfo(val newspaper: CatalogSections.IssueOrder)

    /** Whether the user may subscribe: the name the access handlers give pendingAccess. */
    var subscriptionEnabled: Boolean?
        get() = pendingAccess
        set(value) { pendingAccess = value }
}
