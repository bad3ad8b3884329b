/*
 * Shows the publications hub, either as the home tab or as an explore screen, depending on the
 * "IS_HOME" argument. onCreateView takes the ad view builder, the view-model factory and the
 * permission helper from the app container. onViewCreated then builds PublicationsHubViewModel2,
 * routes bus events to section reloads, binds the toolbar, list, pull-to-refresh and banners, and
 * consumes one-shot arguments. Reloads go through loadSections, and their results come back
 * through collectPublications on hubSections. onDestroyView releases what onViewCreated opened,
 * and it and the other callbacks that read viewModel assume onViewCreated has already run.
 */
package app.details.observers

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ads.AdConfig
import ads.AdPosition
import ads.AdsRepository
import ads.Placement
import app.catalog6.CatalogRegistry
import app.ads.AdViewFactory
import app.catalog4.TrialEligibilityService
import app.onboarding.TrialManager
import timber.log.Timber
import app.consumers.MyLibraryCatalog
import app.di.AppInitializer
import app.di4.AppContainer
import app.events.CatalogEvent
import app.events.CatalogItemList
import app.events.DownloadEvent
import app.events.PublicationFavoriteChangedEvent
import app.events.RefreshEvent
import app.events.ServiceChangedEvent
import app.events.ServiceSubscriptionUpdatedEvent
import app.events.ServiceUserInfoChangedEvent
import app.navigation.BaseRouter
import app.navigation.NavigationBarController
import app.navigation.ResultListener
import app.publications.sections.PublicationSectionsAdapter
import app.ui.PageName
import authorization.FragmentClickListener
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.mirovik.ui.HotSpotFloatingButton
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import com.evsanor.pressreader.android.search.SearchView
import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx
import com.evsanor.zubeteandroid.R
import config.AppConfiguration
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.launch
import notifications.NotificationPermission
import notifications.PermissionUtils
import on.RxBus
import publications.hub.PublicationsHubViewModel2

/**
 * Calls toolbar, getArgs, subscriptions, navController and the collect helpers without declaring
 * them in this class; ResultListener delivers results through onResult.
 */
class PublicationsFragment2 :

    PublicationsFilterFragment(), ResultListener {



    /**
     * Assigned from R.id.hotSpot as the last step of onViewCreated, so it is null before then.
     */
    var hotSpotButton: HotSpotFloatingButton? = null

    /**
     * Kept so the isLoadingLive observer can drive the refresh spinner; it stays null until
     * onViewCreated assigns it.
     */
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    var sectionsAdapter: PublicationSectionsAdapter? = null

    /**
     * The list and its layout listener are held together so onDestroyView can remove the same
     * listener instance that was added.
     */
    var sectionsList: RecyclerView? = null

    var layoutChangeListener: RecyclerLayoutChangeListener? = null

    /** The banner ad loader; released with the view. */
    var adsSubscription: AdViewFactory? = null

    /**
     * onDestroyView clears the global TrialManager.live only when it points at this same instance,
     * so another screen's manager is left in place.
     */
    var trialManager: TrialManager? = null

    /**
     * Set in onCreateView and used only to build the native banner views in onViewCreated.
     */
    lateinit var advertisementViewBuilder: AdViewFactory

    lateinit var viewModelProvider: ViewModelProvider.Factory

    /**
     * Built from the application context in onCreateView, so hasLocationPermission throws if it is
     * read before that call.
     */
    lateinit var permissionHelper: NotificationPermission

    override lateinit var viewModel: PublicationsHubViewModel2

    /**
     * These four values are read from AppContainer when the fragment is constructed, so the
     * container must already be set up by then.
     */
    val appConfig: AppConfiguration = AppContainer.instance().appConfiguration()

    val navigator: BaseRouter = AppContainer.instance().navigator()

    val adsProvider: AdsRepository = AppContainer.instance().adsRepository

    val serviceManager: ServiceManager = AppContainer.instance().serviceManager()

    /**
     * Computed once, on first read, from the arguments; a missing "IS_HOME" key gives false.
     */
    val isHomeFlag by lazy { getArgs().containsKey("IS_HOME") && getArgs().getBoolean("IS_HOME") }

    /**
     * Null arguments and a missing key both give false.
     */
    val fromOnboardingFlag by lazy { arguments?.getBoolean("fromOnboarding", false) ?: false }

    /**
     * Asked on every read rather than cached, so it reflects a grant made while the screen is
     * open.
     */
    val hasLocationPermission: Boolean
        get() = permissionHelper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)



    /**
     * Only request code 41001 triggers a reload; resultCode and data are not checked, so any
     * outcome of that request reloads the sections.
     */
    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == 41001) {

            viewModel.loadSections()

        }

    }



    /**
     * The chain of safe calls makes this do nothing when there is no toolbar or no search view in
     * it.
     */
    override fun onFilterChanged() {

        toolbar?.findViewById<SearchView>(R.id.search)?.reset()

    }



    /**
     * Reads the view model, so this getter is usable only after onViewCreated; sourceName may be
     * null.
     */
    override val screenTitle: String?
        get() = viewModel.sourceName



    /**
     * Falls back to the container's context when the view is gone, so string lookups still work
     * without a view.
     */
    fun getSafeContext() : Context = view?.context ?: AppContainer.instance().context

    fun showLongDialog(){
        // Opens the premium landing through the dialog router with "is_long" set to true.
        navigator.openPremiumLanding(getDialogRouter(), bundleOf("is_long" to true))
    }

    /**
     * Returns true only when an activity is attached and either the fine-location permission is
     * not granted or a rationale should be shown. Examples: not granted → true; granted with no
     * rationale → false; detached → false.
     */
    fun canRequestLocationPermission(): Boolean {
        val activity = activity
        var canRequest = false
        if (activity != null) {
            val applicationContext = activity.applicationContext
            if (!PermissionUtils.isPermissionGranted(applicationContext, "android.permission.ACCESS_FINE_LOCATION")
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_FINE_LOCATION")) {
                canRequest = true
            }
        }
        return canRequest
    }

    /**
     * Marks the home button active only for the home variant; isHomeScreen reads the arguments
     * here, so they must be set before the fragment is attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (isHomeScreen())
            navController.setActiveButton(this, NavigationBarController.ButtonName.HOME)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View {
        // The !! throws if the app component is not initialized; the three lateinit fields set
        // here are all needed by onViewCreated.
        val component = AppInitializer.getAppComponent()!!
        advertisementViewBuilder = AppContainer.instance().cacheManager.get()
        viewModelProvider = component.settingsProvider.get()
        permissionHelper = NotificationPermission(inflater.context.applicationContext)
        return inflater.inflate(R.layout.fragment_publications, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released and nulled so that a later view creation starts without a loader.
        adsSubscription?.let {
            it.release()
            adsSubscription = null
        }
        // Closes the billing connection that onViewCreated opens with startConnection.
        viewModel.trialEligibilityDelegate.billingServiceFacade.release()
        // The screen's trial manager goes with it.
        trialManager?.let { if (TrialManager.live === it) TrialManager.live = null; it.clearDisposables() }
        trialManager = null
        // Removes the stored listener instance; with no listener stored, null is passed.
        sectionsList?.removeOnLayoutChangeListener(layoutChangeListener)
        layoutChangeListener = null
        sectionsList = null
        sectionsAdapter = null
    }

    /**
     * Traced with an activity attached: when the grant is denied, canRequestLocationPermission is
     * true and hasLocationPermission is false, so no reload is posted; only a granted permission
     * or a detached activity leads to a reload.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray){
        // This proceeds when location is granted, or when it can no longer be requested. The
        // reload is posted to run after the current callback returns.
        if (hasLocationPermission || !canRequestLocationPermission()) {
            // The local copy captures the current view model, so the posted lambda does not read
            // the lateinit property later.
            val viewModel = viewModel
            Handler(Looper.getMainLooper()).post { viewModel.loadSections() }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment's ViewModelStore and built with the factory from onCreateView;
        // every subscription below goes into the view model's own disposables.
        val vm = ViewModelProvider(viewModelStore, viewModelProvider)[PublicationsHubViewModel2::class.java]
        // homeOnly must be set before any subscription or load call that may read it.
        vm.homeOnly = isHomeScreen()

        // Event subscriptions of the hub view model. A catalog change (a service's catalog gone or
        // its titles read) reloads the categories off the UI thread, then the sections on it.
        vm.disposables.add(Observable.merge(RxBus.listen(CatalogEvent::class.java), RxBus.listen(CatalogItemList::class.java))
            .observeOn(Schedulers.io())
            .doOnNext { vm.loadCategories(true) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { vm.loadSections() })

        // A change to any service's subscription reloads the sections, with no check for the
        // current service.
        vm.disposables.add(RxBus.listen(ServiceSubscriptionUpdatedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { vm.loadSections() })

        // Only a change of the current service's account reloads.
        vm.disposables.add(RxBus.listen(ServiceUserInfoChangedEvent::class.java)
            .filter { it.service == vm.currentService() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { vm.loadSections() })

        // A service change calls refreshServices instead of reloading the sections directly.
        vm.disposables.add(RxBus.listen(ServiceChangedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { vm.refreshServices() })

        // Runs the first category load once for each view creation on the io scheduler, then loads
        // the sections on the main thread.
        vm.disposables.add(Completable.fromAction { vm.loadCategories(false) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { vm.loadSections() })

        // Favorite, download, library and refresh events below each trigger a full section reload
        // on the main thread, with no filtering.
        vm.disposables.add(RxBus.listen(PublicationFavoriteChangedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { vm.loadSections() })

        vm.disposables.add(RxBus.listen(DownloadEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { vm.loadSections() })

        vm.disposables.add(RxBus.listen(MyLibraryCatalog.LibraryChangedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { vm.loadSections() })

        vm.disposables.add(RxBus.listen(RefreshEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { vm.loadSections() })

        // The notification permission request is sent only on API 33 and above, where runtime
        // notification permission exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && vm.showRequestNotificationPermissionUseCase.shouldShowNotificationsRequest()) {
            vm.postAction(PublicationsHubViewModel2.Action.RequestNotificationPermission)
        }
        // Opened here and paired with the release in onDestroyView.
        vm.trialEligibilityDelegate.billingServiceFacade.startConnection()
        // viewModel is assigned only here. Code that runs before this line cannot touch the
        // lateinit property, including anything that reads screenTitle or runs onDestroyView.
        viewModel = vm

        // The layout root must be a ViewGroup, or this cast throws.
        val root = view as ViewGroup
        setToolbar(root.findViewById<PublicationsToolbar>(R.id.publications_toolbar))
        setFilterView(root.findViewById<PublicationsFilterView>(R.id.filter_view))
        sectionsList = root.findViewById(R.id.publications_sections)
        val editButton = root.findViewById<TextView>(R.id.b_edit)
        // The edit button is shown only on the home screen.
        if (isHomeScreen()) {
            editButton.visibility = View.VISIBLE
            editButton.setOnClickListener(FragmentClickListener(this, 4))
        } else {
            editButton.visibility = View.GONE
        }

        // Item animations are turned off and clipToPadding is false, so content scrolls under the
        // top padding.
        sectionsList?.let { list ->
            list.layoutManager = LinearLayoutManager(list.context)
            // Only the top padding is replaced with the start-section spacing; the left, right and
            // bottom padding stay as they were.
            val startSectionSpacing = list.context.resources.getDimensionPixelOffset(R.dimen.publications_start_section_spacing)
            list.setPadding(list.paddingLeft, startSectionSpacing, list.paddingRight, list.paddingBottom)
            list.clipToPadding = false
            val listener = RecyclerLayoutChangeListener(this, list)
            layoutChangeListener = listener
            list.addOnLayoutChangeListener(listener)
            list.itemAnimator = null
        }

        val refreshLayout = root.findViewById<SwipeRefreshLayoutEx>(R.id.publications_swipe_container)
        // The four colours alternate green and blue in the refresh spinner.
        refreshLayout.setColorSchemeResources(
            R.color.pressreader_main_green,
            R.color.blue,
            R.color.pressreader_main_green,
            R.color.blue
        )
        refreshLayout.setOnRefreshListener(SwipeRefreshListener(this))
        swipeRefreshLayout = refreshLayout

        // There are three toolbar modes: home (title set, search icon hidden), search enabled
        // (icon shown per configuration), or a search box that cannot be edited.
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
                // With focus disabled, a touch does not start editing or open the keyboard; the
                // touch goes to PageOpenTouchListener instead.
                searchView.searchEditText.isFocusable = false
                searchView.searchEditText.isFocusableInTouchMode = false
                searchView.searchEditText.setOnTouchListener(PageOpenTouchListener(this))
                searchView.searchMagIcon.isClickable = false
            }
            // The tools icon is hidden in all three toolbar modes.
            publicationsToolbar.findViewById<View>(R.id.icon_tools)?.visibility = View.GONE
        }

        sectionsList?.addOnScrollListener(SearchScrollListener(this))

        // View effects and sections are collected only while the view is resumed, and the
        // collection is cancelled with the view lifecycle.
        val effectsOwner = viewLifecycleOwner
        effectsOwner.lifecycleScope.launch {
            collectViewEffects(effectsOwner, viewModel.viewEvents, this@PublicationsFragment2)
        }
        val sectionsOwner = viewLifecycleOwner
        sectionsOwner.lifecycleScope.launch {
            collectPublications(sectionsOwner, viewModel.hubSections, this@PublicationsFragment2)
        }
        // Binds the items once right away and again each time the filter data changes.
        updateItems(null)
        // The filter bar is bound once the hub's filters have loaded; its picks come back as the
        // view model's navigation events.
        viewModel.getFilterData().observe(viewLifecycleOwner) { updateItems(null) }
        observeViewModel()

        // A null loading value counts as not refreshing.
        viewModel.isLoadingLive.observe(viewLifecycleOwner) { swipeRefreshLayout?.isRefreshing = it == true }

        // Native banners are used only when the web banner is disabled. A slot whose ad is
        // missing is left empty.
        if (!appConfig.webBanner.enabled) {
            val activity = activity
            if (activity != null) {
                val placement = Placement.EXPLORE
                // Each slot is looked up on its own: for example, when the top ad exists and the
                // bottom one does not, only banner_holder gets a view.
                val topBanner = adsProvider.findAd<AdConfig>(placement, AdPosition.TOPFIXED)
                if (topBanner != null) {
                    val bannerHolder = view.findViewById<FrameLayout>(R.id.banner_holder)
                    bannerHolder.addView(advertisementViewBuilder.createView(activity, topBanner))
                }
                val bottomBanner = adsProvider.findAd<AdConfig>(placement, AdPosition.BOTTOM)
                if (bottomBanner != null) {
                    val bannerHolder = view.findViewById<FrameLayout>(R.id.banner_holder_bottom)
                    bannerHolder.addView(advertisementViewBuilder.createView(activity, bottomBanner))
                }
            }
        }

        // Arguments are consumed once so they are not handled again on recreation
        val args = getArgs()
        val trialPath = args.getString("trial_path")
        if (trialPath != null) {
            // The key is removed only when it was present.
            args.remove("trial_path")
        }
        val productArgs = getArgs()
        val productId = productArgs.getString("product_id")
        if (productId != null) {
            productArgs.remove("product_id")
        }
        // Both "trial_path" and "product_id" present: the product is opened. A trial path alone
        // asks the server for the trial eligibility first; the request is tied to the fragment's
        // subscriptions rather than to the view model's disposables.
        if (trialPath != null && productId != null) {
            // Posted as an action, so opening the product is left to the view model's event flow.
            viewModel.postAction(PublicationsHubViewModel2.Action.OpenProduct(productId, false))
        } else if (trialPath != null) {
            val trialPathHandler = TrialEligibilityAction(trialPath, this)
            // A failed eligibility request is only logged with Timber; trialPathHandler is not
            // called in that case.
            subscriptions.add(TrialEligibilityService(serviceManager).fetchEligibility()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ trialPathHandler(it) }, { Timber.e(it) }))
        }

        // "reloadCatalog" is removed whether or not it was set, so a forced reload happens only on
        // the first view creation. An absent key reads as false and falls through to the filter
        // arguments.
        val reloadArgs = getArgs()
        val reloadCatalog = reloadArgs.getBoolean("reloadCatalog")
        reloadArgs.remove("reloadCatalog")
        if (reloadCatalog) {
            // Recreates the current service's catalog with the force flag set, then reloads the
            // sections.
            CatalogRegistry.getOrCreateCatalog(viewModel.currentService(), true)
            viewModel.loadSections()
        } else {
            val loadArgs = getArgs()
            // The localized magazine and newspaper titles are passed along with the remaining
            // arguments to processFilterArgs.
            val magazinesTitle = getSafeContext().getString(R.string.magazines)
            val newspapersTitle = getSafeContext().getString(R.string.newspapers)
            viewModel.processFilterArgs(loadArgs, magazinesTitle, newspapersTitle)
        }

        // The web banner is loaded only when native banners were skipped above, so just one kind
        // of banner is set up, using the HOME or EXPLORE page.
        if (appConfig.webBanner.enabled) {
            view.findViewById<PublicationsToolbar>(R.id.publications_toolbar)
                ?.webViewBanner
                ?.loadPageContent(if (isHomeScreen()) PageName.HOME else PageName.EXPLORE)
        }
        hotSpotButton = view.findViewById(R.id.hotSpot)
    }

    /**
     * Reads the lazy flag, so the answer is fixed after the first call.
     */
    fun isHomeScreen(): Boolean = isHomeFlag

    override fun handleBack(): Boolean {
        // Back finishes the whole activity instead of popping this screen; returning true marks
        // the back press as handled.
        requireActivity().finish()
        return true
    }

    companion object

}
