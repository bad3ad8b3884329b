package app.details.observers

import io.reactivex.rxjava3.internal.operators.flowable.FlowableFilter
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap
import io.reactivex.rxjava3.internal.operators.single.SingleMap

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.account.AccountEvents
import viewmodels.ViewModelAction
import ads.AdPosition
import app.ads.Advertisement
import ads.AdsRepository
import ads.Placement
import app.ads.AdViewFactory
import app.banners.BannerAdsLoader
import app.billing.ServiceQueries
import app.billing.TrialPathRequest
import app.billing.products.ProductIdFunction
import app.billing.trial.EligibilityAndPremiumCombiner
import app.billing.trial.GoogleTrialEligibilityCombiner
import app.billing.trial.IntroOfferAbsentCheck
import app.billing.trial.PurchaseMapper
import on.RxBus
import app.catalog.filter.FilterItem
import config.AppConfiguration
import app.di4.AppComponent2
import app.di4.AppComponentHolder
import app.di4.AppContainer
import app.events.AccountChangedEvent
import app.events.BookmarksChangedEvent
import app.events.CatalogChangedEvent
import app.events.DownloadChangedEvent
import app.events.FavoritesChangedEvent
import app.events.InterestsChangedEvent
import app.events.LibraryChangedEvent
import app.events.LocationChangedEvent
import app.events.ServiceChangedEvent
import app.events.SubscriptionChangedEvent
import app.navigation.NavigationBarController
import app.navigation.Navigator
import app.notifications.NotificationPermissionPrompt
import app.permissions.PermissionHelper
import notifications.PermissionUtils
import app.profile.ProfileUpdatedEvent
import app.publications.sections.PublicationSectionsAdapter
import app.publications.viewmodel.AccountChangedCheck
import app.publications.viewmodel.AccountChangedHandler
import app.publications.viewmodel.BookmarksChangedHandler
import app.publications.viewmodel.CatalogChangedCheck
import app.publications.viewmodel.CatalogChangedHandler
import app.publications.viewmodel.CatalogChangedLoader
import app.publications.viewmodel.CatalogLoadedHandler
import app.publications.viewmodel.DownloadChangedHandler
import app.publications.viewmodel.FavoritesChangedHandler
import app.publications.viewmodel.InterestsChangedHandler
import app.publications.viewmodel.InterestsChangedLoader
import app.publications.viewmodel.LibraryChangedCheck
import app.publications.viewmodel.LibraryChangedHandler
import app.publications.viewmodel.LibraryEventCondition
import app.publications.viewmodel.LibraryEventSelector
import app.publications.viewmodel.LocationChangedHandler
import app.publications.viewmodel.ProductTrialErrorHandler
import app.publications.viewmodel.ProductTrialHandler
import app.publications.viewmodel.ProfileUpdatedHandler
import publications.hub.PublicationsHubViewModel2
import app.publications.viewmodel.PublicationsViewModel
import app.publications.viewmodel.RefreshRequestHandler
import app.publications.viewmodel.ServiceChangedHandler
import app.publications.viewmodel.ServiceRefreshHandler
import app.publications.viewmodel.SubscriptionChangedHandler
import app.publications.viewmodel.TrialEligibilityErrorHandler
import app.publications.viewmodel.TrialEligibilityHandler
import app.publications.viewmodel.UserEventHandler
import app.publications.viewmodel.UserSessionHandler
import app.rating.RatingPrompt
import app.tasks.ViewModelRunnable
import app.ui.PageName
import app.ui.layout.ViewLayouts
import app.ui.listeners.FragmentClickListener
import app.ui.progress.ProgressDialogTransformer
import app.utils.HandlerProvider
import app.viewer.BaseFragment2
import app.viewer.ResultListener
import com.braze.events.ContentCardsUpdatedEvent
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.mirovik.ui.HotSpotFloatingButton
import com.evsanor.pressreader.android.publications.fragment.PublicationsHubFragmentBindPublicationSectionsClosure1x1
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import com.evsanor.pressreader.android.search.SearchView
import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx
import com.evsanor.zubeteandroid.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class PublicationsFragment2 :

    PublicationsFilterFragment(), ResultListener {



    var hotSpotButton: HotSpotFloatingButton? = null

    var swipeRefreshLayout: SwipeRefreshLayout? = null

    var sectionsAdapter: PublicationSectionsAdapter? = null

    var sectionsList: RecyclerView? = null

    var layoutChangeListener: RecyclerLayoutChangeListener? = null

    var adsSubscription: BannerAdsLoader? = null

    lateinit var advertisementViewBuilder: AdViewFactory

    lateinit var viewModelProvider: ViewModelProvider.Factory

    lateinit var permissionHelper: PermissionHelper

    lateinit var viewModel: PublicationsHubViewModel2

    val appConfig: AppConfiguration = AppContainer.instance().appConfiguration()

    val navigator: Navigator = AppContainer.instance().navigator()

    val adsProvider: AdsRepository = AppContainer.instance().adsRepository

    val serviceManager: ServiceManager = AppContainer.instance().serviceManager()

    /**
     * Both forms treat a missing flag as false. getArgs() must be available when this is first
     * read.
     */
    val isHomeFlag by lazy { getArgs().containsKey("IS_HOME") && getArgs().getBoolean("IS_HOME") }

    val fromOnboardingFlag by lazy { arguments?.getBoolean("fromOnboarding", false) ?: false }



    override fun onControllerResult(controller: BaseFragment2, requestCode: Int, data: Intent?): Boolean {

        // The request code is read from the finished controller, not from the requestCode
        // parameter. Returning false lets other listeners handle the result as well.
        if (controller.requestCode == 41001) {

            viewModel.reload()

        }

        return false

    }



    override fun onFilterChanged() {

        toolbar?.findViewById<SearchView>(R.id.search)?.reset()

    }



    override fun getScreenTitle(): String? = viewModel.screenInfo.title



    fun getSafeContext() : Context = view?.context ?: AppContainer.instance().context

    fun showLongDialog(){
        val dialogRouter = getDialogRouter()
        navigator.openDialog(dialogRouter, bundleOf("is_long" to true))
    }

    fun canRequestLocationPermission(): Boolean {
        val activity = activity
        var canRequest = false
        if (activity != null) {
            val applicationContext = activity.applicationContext
            // The permission can be requested when it is not yet granted, or when a rationale
            // should be shown. With no attached activity the answer is false.
            if (!PermissionUtils.isPermissionGranted(applicationContext, "android.permission.ACCESS_FINE_LOCATION")
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_FINE_LOCATION")) {
                canRequest = true
            }
        }
        return canRequest
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The home navigation button is selected only for the home instance.
        if (isHomeScreen())
            getNavController().selectButton(this, NavigationBarController.ButtonName.HOME)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View {
        val component = AppComponentHolder.Registry.instance.component() as AppComponent2
        advertisementViewBuilder = component.coreComponent.advertisementViewBuilder()
        viewModelProvider = component.viewModelFactoryProvider.get()
        permissionHelper = component.coreComponent.permissionHelper()
        return inflater.inflate(R.layout.fragment_publications, container, false)
    }

    /**
     * The ad loader is released and the list references are cleared, so the destroyed view is not
     * retained. The view model and its disposables outlive this.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adsSubscription?.let {
            it.release()
            adsSubscription = null
        }
        // This ends the billing connection that onViewCreated started.
        viewModel.trialEligibilityService.billingClient.endConnection()
        sectionsList?.removeOnLayoutChangeListener(layoutChangeListener)
        layoutChangeListener = null
        sectionsList = null
        sectionsAdapter = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray){
        // This proceeds when location is granted, or when it can no longer be requested, so the
        // request flag is cleared in both cases. The work is posted to run after the current
        // callback returns.
        if (permissionHelper.isGranted("android.permission.ACCESS_FINE_LOCATION") || !canRequestLocationPermission()) {
            val viewModel = viewModel
            viewModel.locationPermissionRequested.setValue(false)
            val handler = HandlerProvider.getHandler()
            handler.post(ViewModelRunnable(viewModel, 3))
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment's viewModelStore, so it survives view
        // recreation. Every subscription below is added to vm.disposables and is therefore tied to
        // the view model's lifetime, not the view's.
        val vm = ViewModelProvider(viewModelStore, viewModelProvider)[PublicationsHubViewModel2::class.java]
        // isHome must be set before any subscription or load() call that may read it.
        vm.isHome = isHomeScreen()

        // Event subscriptions of the hub view model
        val catalogChangedLoader = CatalogChangedLoader(vm)
        val catalogEvents = RxBus.instance.listen(CatalogChangedEvent::class.java)
            .flatMap { catalogChangedLoader(it) }
            .subscribeOn(Schedulers.io())
        val catalogChangedCheck = CatalogChangedCheck(vm)
        // The check runs between the catalog loader and the main-thread switch, so loading and
        // checking both stay off the UI thread.
        val catalogUpdates = oq.f_2(catalogEvents) { catalogChangedCheck(it) }
            .observeOn(AndroidSchedulers.mainThread())
        val catalogChangedHandler = CatalogChangedHandler(vm)
        vm.disposables.add(catalogUpdates.subscribe { catalogChangedHandler(it) })

        val subscriptionEvents = RxBus.instance.listen(SubscriptionChangedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
        val subscriptionChangedHandler = SubscriptionChangedHandler(vm)
        vm.disposables.add(subscriptionEvents.subscribe { subscriptionChangedHandler(it) })

        val accountEvents = RxBus.instance.listen(AccountChangedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
        val accountChangedCheck = AccountChangedCheck(vm)
        val accountUpdates = oq.f_2(accountEvents) { accountChangedCheck(it) }
        val accountChangedHandler = AccountChangedHandler(vm)
        vm.disposables.add(accountUpdates.subscribe { accountChangedHandler(it) })

        val serviceEvents = RxBus.instance.listen(ServiceChangedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
        val serviceChangedHandler = ServiceChangedHandler(vm)
        vm.disposables.add(serviceEvents.subscribe { serviceChangedHandler(it) })

        val locationEvents = RxBus.instance.listen(LocationChangedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
        val locationChangedHandler = LocationChangedHandler(vm)
        vm.disposables.add(locationEvents.subscribe { locationChangedHandler(it) })

        val catalogLoadedHandler = CatalogLoadedHandler(vm)
        val catalogSync = vm.catalogRepository.loadCatalog()
            .flatMapCompletable { catalogLoadedHandler(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        vm.disposables.add(catalogSync.subscribe(ViewModelAction(vm, 1)))

        val favoritesEvents = RxBus.instance.listen(FavoritesChangedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
        val favoritesChangedHandler = FavoritesChangedHandler(vm)
        vm.disposables.add(favoritesEvents.subscribe { favoritesChangedHandler(it) })

        val downloadEvents = RxBus.instance.listen(DownloadChangedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
        val downloadChangedHandler = DownloadChangedHandler(vm)
        vm.disposables.add(downloadEvents.subscribe { downloadChangedHandler(it) })

        val bookmarksEvents = RxBus.instance.listen(BookmarksChangedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
        val bookmarksChangedHandler = BookmarksChangedHandler(vm)
        vm.disposables.add(bookmarksEvents.subscribe { bookmarksChangedHandler(it) })

        val interestsChangedLoader = InterestsChangedLoader(vm)
        val interestsEvents = RxBus.instance.listen(InterestsChangedEvent::class.java)
            .h { interestsChangedLoader(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val interestsChangedHandler = InterestsChangedHandler(vm)
        vm.disposables.add(interestsEvents.subscribe { interestsChangedHandler(it) })

        val profileEvents = RxBus.instance.listen(ProfileUpdatedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
        val profileUpdatedHandler = ProfileUpdatedHandler(vm)
        vm.disposables.add(profileEvents.subscribe { profileUpdatedHandler(it) })

        // The library pipeline applies the condition, then the selector, then the changed check,
        // in that order. All of it runs on io, and only the handler runs on the main thread.
        val libraryEvents = RxBus.instance.listen(LibraryChangedEvent::class.java)
        val libraryConditionStep = FlowableFilter(libraryEvents) { LibraryEventCondition(it) }
        val librarySelectorStep = oq.g0_2(libraryConditionStep) { LibraryEventSelector(it) }
        val libraryChangedCheck = LibraryChangedCheck(vm)
        val libraryUpdates = oq.f_2(librarySelectorStep) { libraryChangedCheck(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val libraryChangedHandler = LibraryChangedHandler(vm)
        vm.disposables.add(libraryUpdates.subscribe { libraryChangedHandler(it) })

        vm.disposables.add(vm.userSession.subscribeChanges(UserSessionHandler(vm)))

        // ServiceChangedEvent is also delivered to ServiceChangedHandler above, so each such event
        // triggers both handlers.
        val serviceRefreshEvents = RxBus.instance.listen(ServiceChangedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
        val serviceRefreshHandler = ServiceRefreshHandler(vm)
        vm.disposables.add(serviceRefreshEvents.subscribe { serviceRefreshHandler(it) })

        val refreshRequests = rq.e_2(vm.refreshRequests)
        val refreshRequestHandler = RefreshRequestHandler(vm)
        vm.disposables.add(refreshRequests.p { refreshRequestHandler(it) })

        // Content cards are loaded only when enabled and the user has no subscription. Removing
        // the single subscription before subscribing keeps a recreated view from registering the
        // same subscriber twice.
        if (vm.appConfiguration.publications.contentCardsEnabled && !vm.userManager.hasSubscription()) {
            val contentCards = vm.contentCards
            contentCards.braze.removeSingleSubscription(contentCards.subscriber, ContentCardsUpdatedEvent::class.java)
            contentCards.braze.subscribeToContentCardsUpdates(contentCards.subscriber)
            contentCards.braze.requestContentCardsRefreshFromCache()
            vm.viewModelScope.launch { vm.loadContentCards() }
        }
        // The notification permission request is sent only on API 33 and above, where runtime
        // notification permission exists. The prompt is marked as shown as soon as the effect is
        // sent.
        if (Build.VERSION.SDK_INT >= 33 && vm.notificationPermissions.shouldRequest()) {
            vm.postAction(PublicationsHubViewModel2.Action.RequestNotificationPermission)
            NotificationPermissionPrompt.shown = true
        }
        // The billing connection is started on every view creation. onDestroyView ends it, so the
        // two calls stay paired per view.
        vm.trialEligibilityService.billingClient.startConnection()
        val userEventHandler = UserEventHandler(vm)
        val userEvents = AccountEvents.subscribe { userEventHandler(it) }
        vm.disposables += userEvents
        // viewModel is assigned only here. Code that runs before this line cannot touch the
        // lateinit property, including anything that calls getScreenTitle or onDestroyView.
        viewModel = vm

        val root = view as ViewGroup
        attachToolbar(root.findViewById<PublicationsToolbar>(R.id.publications_toolbar))
        attachFilterView(root.findViewById<PublicationsFilterView>(R.id.filter_view))
        sectionsList = root.findViewById(R.id.publications_sections)
        val editButton = root.findViewById<TextView>(R.id.b_edit)
        // The edit button is shown only on the home screen, and only when the view model allows
        // editing.
        if (isHomeScreen()) {
            if (viewModel.isEditAvailable) {
                editButton.visibility = View.VISIBLE
                editButton.setOnClickListener(FragmentClickListener(this, 4))
            } else {
                editButton.visibility = View.GONE
            }
        } else {
            editButton.visibility = View.GONE
        }

        // Item animations are turned off and clipToPadding is false, so content scrolls under the
        // top padding that SectionsPaddingUpdater derives from the toolbar's layout.
        sectionsList?.let { list ->
            list.layoutManager = PublicationsHubFragmentBindPublicationSectionsClosure1x1(list.context)
            val startSectionSpacing = list.context.resources.getDimensionPixelOffset(R.dimen.publications_start_section_spacing)
            val sectionSpacing = list.context.resources.getDimensionPixelOffset(R.dimen.publications_section_spacing)
            list.clipToPadding = false
            toolbar?.let { ViewLayouts.onLayout(it, SectionsPaddingUpdater(list, startSectionSpacing, sectionSpacing)) }
            val listener = RecyclerLayoutChangeListener(this, list)
            layoutChangeListener = listener
            list.addOnLayoutChangeListener(listener)
            list.itemAnimator = null
        }

        val refreshLayout = root.findViewById<SwipeRefreshLayoutEx>(R.id.publications_swipe_container)
        refreshLayout.setColorSchemeResources(
            R.color.pressreader_main_green,
            R.color.blue,
            R.color.pressreader_main_green,
            R.color.blue
        )
        refreshLayout.setOnRefreshListener(SwipeRefreshListener(this))
        swipeRefreshLayout = refreshLayout

        toolbar?.let { publicationsToolbar ->
            if (isHomeScreen()) {
                publicationsToolbar.toolbarTitle.text = getString(R.string.navigation_home)
                publicationsToolbar.setSearchIconVisible(false)
            } else if (appConfig.search.enabled) {
                publicationsToolbar.setSearchIconVisible(appConfig.toolbar.showSearchIcon)
            } else {
                publicationsToolbar.setSearchIconVisible(false)
                val searchContainer = publicationsToolbar.findViewById<View>(R.id.search_container)
                val searchView = searchContainer.findViewById<SearchView>(R.id.search)
                searchContainer.visibility = View.VISIBLE
                searchView.setHint(
                    if (appConfig.publications.interestsEnabled) R.string.publications_stories_interests
                    else R.string.publications_stories
                )
                searchView.searchEditText.isFocusable = false
                searchView.searchEditText.isFocusableInTouchMode = false
                searchView.searchEditText.setOnTouchListener(PageOpenTouchListener(this))
                searchView.searchMagIcon.isClickable = false
            }
            publicationsToolbar.findViewById<View>(R.id.icon_tools)?.visibility = View.GONE
        }

        if (toolbar?.isSearchCollapsible() == true) {
            val scrollListener = SearchScrollListener(this)
            sectionsList?.addOnScrollListener(scrollListener)
        }
        // The toolbar is initialised after its search icon and container visibility are configured
        // above.
        super.initToolbar()

        val viewEffects = viewModel.viewEvents
        val effectsOwner = viewLifecycleOwner
        // These flows are collected only while the view is at least STARTED. Collection stops in
        // onStop and restarts in onStart, and it is cancelled with the view lifecycle.
        effectsOwner.lifecycleScope.launch {
            effectsOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewEffects.collect(ViewEffectCollector(this@PublicationsFragment2))
            }
        }
        // Null section states are dropped, so SectionsCollector only ever receives a non-null
        // value.
        val sections = viewModel.sectionsState.filterNotNull()
        val sectionsOwner = viewLifecycleOwner
        sectionsOwner.lifecycleScope.launch {
            sectionsOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                sections.collect(SectionsCollector(this@PublicationsFragment2))
            }
        }
        // The overriding setFilters always forces animate to true, whatever the caller passes.
        setFilters(null, false)

        viewModel.loadingState.observe(viewLifecycleOwner, FunctionObserver(LoadingStateHandler(this)))
        viewModel.catalogState.observe(viewLifecycleOwner, FunctionObserver(CatalogStateHandler(this)))
        viewModel.errorState.observe(viewLifecycleOwner, FunctionObserver(ErrorStateHandler(this)))
        viewModel.locationPermissionRequested.observe(viewLifecycleOwner, FunctionObserver(LocationRequestHandler(this)))

        // Native banners are used only when the web banner is disabled. A slot whose ad is
        // missing, or is not a Banner, is left empty.
        if (!appConfig.webBanner.enabled) {
            val activity = activity
            if (activity != null) {
                val placement = Placement.EXPLORE
                val topBanner = adsProvider.getAd(placement, AdPosition.TOPFIXED) as Advertisement.Banner?
                if (topBanner != null) {
                    val bannerHolder = view.findViewById<FrameLayout>(R.id.banner_holder)
                    bannerHolder.addView(advertisementViewBuilder.createAdView(activity, topBanner))
                }
                val bottomBanner = adsProvider.getAd(placement, AdPosition.BOTTOM) as Advertisement.Banner?
                if (bottomBanner != null) {
                    val bannerHolder = view.findViewById<FrameLayout>(R.id.banner_holder_bottom)
                    bannerHolder.addView(advertisementViewBuilder.createAdView(activity, bottomBanner, BottomBannerListener(view)))
                }
            }
        }

        // Arguments are consumed once so they are not handled again on recreation
        val args = getArgs()
        val trialPath = args.getString("trial_path")
        if (trialPath != null) {
            args.remove("trial_path")
        }
        val productArgs = getArgs()
        val productId = productArgs.getString("product_id")
        if (productId != null) {
            productArgs.remove("product_id")
        }
        // Both "trial_path" and "product_id" present: the product is looked up among the active
        // service's products and passed to the product trial handlers. Errors go to
        // ProductTrialErrorHandler, and the disposable is owned by the view model, so it outlives
        // this view.
        if (trialPath != null && productId != null) {
            val trialViewModel = viewModel
            val products = pq.i_2(ServiceQueries.products(trialViewModel.getActiveService()))
            val productResult = SingleMap(products, ProductIdFunction(productId, 2))
                .observeOn(AndroidSchedulers.mainThread())
            val productTrialHandler = ProductTrialHandler(trialViewModel, productId)
            val productTrialErrorHandler = ProductTrialErrorHandler(trialViewModel, productId)
            val disposable = productResult.subscribe({ productTrialHandler(it) }, { productTrialErrorHandler(it) })
            trialViewModel.disposables += disposable
        } else if (trialPath != null) {
            if (appConfig.publications.googleTrialEnabled) {
                val trialViewModel = viewModel
                val eligibility = trialViewModel.trialEligibilityService
                val service = trialViewModel.serviceRepository.getCurrentService()
                val purchases = ServiceQueries.purchases(service)
                val purchaseMapper = PurchaseMapper(eligibility)
                val mappedPurchases = SingleFlatMap(purchases) { purchaseMapper(it) }
                val introOfferAbsentCheck = IntroOfferAbsentCheck(eligibility)
                val checkedPurchases = SingleMap(mappedPurchases) { introOfferAbsentCheck(it) }
                val offers = eligibility.offersRepository.getOffers(service)
                // Each zipWith pairs one result from each side, so all three sources (checked
                // purchases, offers, premium status) must emit before the handler runs. If any
                // source errors, TrialEligibilityErrorHandler is reached instead.
                val googleEligibility = checkedPurchases.zipWith(offers) { first, second -> GoogleTrialEligibilityCombiner(first, second) }
                val premiumStatus = ServiceQueries.premiumStatus(service)
                val eligibilityResult = googleEligibility.zipWith(premiumStatus) { first, second -> EligibilityAndPremiumCombiner(first, second) }
                val trialEligibilityHandler = TrialEligibilityHandler(trialViewModel)
                val disposable = eligibilityResult.subscribe({ trialEligibilityHandler(it) }, { TrialEligibilityErrorHandler(it) })
                trialViewModel.disposables += disposable
            } else {
                // This path is tied to the fragment's subscription rather than to the view model's
                // disposables. The progress dialog is wrapped around the request after the switch
                // to the main thread, so it is shown and dismissed on the UI thread.
                val subscription = getSubscription()
                val trialRequest = TrialPathRequest(serviceManager).execute()
                    .observeOn(AndroidSchedulers.mainThread())
                val activity = activity
                val trialWithProgress = trialRequest.f(ProgressDialogTransformer(activity))
                val trialPathHandler = TrialPathHandler(trialPath, this)
                val disposable = trialWithProgress.subscribe { trialPathHandler(it) }
                subscription.add(disposable)
            }
        }

        // "reloadCatalog" is removed whether or not it was set, so a forced reload happens only on
        // the first view creation. An absent key reads as false and falls through to load().
        val reloadArgs = getArgs()
        val reloadCatalog = reloadArgs.getBoolean("reloadCatalog")
        reloadArgs.remove("reloadCatalog")
        if (reloadCatalog) {
            viewModel.reload()
        } else {
            val loadArgs = getArgs()
            // getSafeContext falls back to the application context when the view is null, so these
            // titles can still be resolved.
            val magazinesTitle = getSafeContext().getString(R.string.magazines)
            val newspapersTitle = getSafeContext().getString(R.string.newspapers)
            viewModel.load(loadArgs, magazinesTitle, newspapersTitle)
        }

        // The rating prompt is attempted on each view creation while an activity is attached.
        activity?.let { RatingPrompt.show(it, null, null) }

        if (appConfig.webBanner.enabled) {
            view.findViewById<PublicationsToolbar>(R.id.publications_toolbar)
                ?.webViewBanner
                ?.loadPageContent(if (isHomeScreen()) PageName.HOME else PageName.EXPLORE)
        }
        hotSpotButton = view.findViewById(R.id.hotSpot)
    }

    override fun setFilters(filters: List<FilterItem>?, animate: Boolean) {
        // The animate argument is ignored: the super call always receives true.
        super.setFilters(filters, true)
    }

    override fun getBaseViewModel(): PublicationsViewModel = viewModel

    fun isHomeScreen(): Boolean = isHomeFlag

    /**
     * Back always finishes the whole activity and reports the event as handled.
     */
    override fun handleBack(): Boolean {
        requireActivity().finish()
        return true
    }

    companion object

}
