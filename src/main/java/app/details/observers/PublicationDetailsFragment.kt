/*
 * Shows one publication's details screen. It inflates the layout, builds a PublicationDetails
 * record from the fragment arguments and hands it to a PublicationDetailsViewModel, then lets
 * observer classes tied to the view lifecycle update the views as the view model's live data
 * changes. The IS_HOME argument (home mode) decides the toolbar offset, whether follow observers
 * are registered and which navigation bar button is marked active. Event bus and network
 * subscriptions share one CompositeDisposable that is cleared when the view goes. A picked date
 * ends either in the pager's issue selection or in a DialogLauncher launch.
 */
package app.details.observers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.account.NetworkUtils
import app.books.flow.DialogLauncher
import app.books.flow.IssueLoader
import app.di.AppInitializer
import app.di4.AppContainer
import app.events.ServicePairEvent
import app.flow.NavigationClickListener
import app.flow.SubscribeClickListener
import app.navigation.NavigationBarController
import app.store.ui.StorePagerAdapter
import app.storage2.LinkClickHandler
import app.viewer.BaseFragment
import app.ui.DropdownPopup
import calendar.CalendarPopup
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.newspaperview.FollowClickListener
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.pressreader.android.view.WebViewerLayout
import com.evsanor.zubeteandroid.R
import config.AppConfiguration
import io.reactivex.rxjava3.disposables.CompositeDisposable
import on.EventBus
import menu.MenuItem2
import publications.hub.PublicationDetailsViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.Date

class PublicationDetailsFragment : BaseFragment() {
    /**
     * Set in onAttach, before onCreateView uses it to build the view model; being lateinit,
     * reading it earlier throws.
     */
    private lateinit var viewModelProvider: ViewModelProvider.Factory

    var viewPager: ViewPager? = null
    private var appBarLayout: AppBarLayout? = null
    private var toolbar: Toolbar? = null
    var tabLayout: TabLayout? = null
    var mastheadView: TextView? = null
    var followButton: MaterialButton? = null
    private var toolbarExtender: View? = null
    private var subscribeButton: View? = null
    var subscribeButtonContainer: View? = null
    private var noInternetView: View? = null
    var loadingStatusView: LoadingStatusView? = null
    var webViewerLayout: WebViewerLayout? = null
    /**
     * Stays 0 in home mode; otherwise onCreateView reads it from a dimension resource.
     */
    var toolbarOffset = 0f
    var moreButton: ImageButton? = null
    var calendarButton: ImageButton? = null

    /**
     * Cleared and refilled on each onCreateView, so a recreated view does not stack duplicate
     * entries.
     */
    var menuItems = ArrayList<MenuItem2>()

    lateinit var viewModel: PublicationDetailsViewModel

    /**
     * Holds the event bus and network subscriptions made in onCreateView.
     */
    private val disposables = CompositeDisposable()

    /**
     * Read once when the fragment object is constructed, so the container instance must already
     * exist by then.
     */
    val appConfig: AppConfiguration = AppContainer.peekInstance().appConfiguration

    val isEnabled = true

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The !! throws if the app component is not yet available.
        viewModelProvider = AppInitializer.getAppComponent()!!.settingsProvider.get()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        if (!isHomeMode) {
            toolbarOffset = resources.getDimension(R.dimen.publication_details_masthead_toolbar_offset)
        }

        val rootView = inflater.inflate(R.layout.fragment_publication_details, container, false)

        appBarLayout = rootView.findViewById(R.id.publication_details_appbar)
        toolbar = rootView.findViewById(R.id.publication_details_toolbar)

        rootView.findViewById<CollapsingToolbarLayout>(R.id.publication_details_collapsing_toolbar_layout)
        viewPager = rootView.findViewById(R.id.publication_details_viewpager)
        mastheadView = rootView.findViewById(R.id.publication_details_masthead)
        followButton = rootView.findViewById(R.id.follow_button)
        toolbarExtender = rootView.findViewById(R.id.toolbar_extender)
        subscribeButton = rootView.findViewById(R.id.subscribe_to_read_button)
        subscribeButtonContainer = rootView.findViewById(R.id.subscribe_to_read_button_container)
        calendarButton = rootView.findViewById(R.id.publication_details_toolbar_calendar)
        moreButton = rootView.findViewById(R.id.publication_details_toolbar_more)
        noInternetView = rootView.findViewById(R.id.error_no_internet_connection)
        loadingStatusView = rootView.findViewById(R.id.publication_details_loading_status_view)
        webViewerLayout = rootView.findViewById(R.id.webview)
        tabLayout = rootView.findViewById(R.id.publication_details_tab_layout)

        appBarLayout?.addOnOffsetChangedListener(AppBarOffsetListener(this))

        // Navigation and subscribe clicks are only wired when this fragment is hosted by the dialog
        // router; otherwise the navigation icon is removed. The follow button follows in either.
        val isDialog = routerFragment == dialogRouter

        followButton?.setOnClickListener(FollowClickListener(this))
        if (isDialog) {
            toolbar?.setNavigationOnClickListener(NavigationClickListener(this, 3))

            subscribeButton?.setOnClickListener(SubscribeClickListener(this, 2))
        } else {
            toolbar?.navigationIcon = null
        }

        menuItems.clear()

        menuItems.add(MenuItem2(R.drawable.ic_date_range_black_24dp, activity?.getString(R.string.read_newspaper_by_date), null, false, LinkClickHandler(this)))

        // Uses the fragment's own viewModelStore, so the same view model instance survives view
        // recreation while the fragment lives.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(PublicationDetailsViewModel::class.java)
        // Missing string keys give null; of the boolean flags, subscribe defaults to true and
        // forceDownload and edition mode to false.
        val id = args.getString("new_order_cid")
        val name = args.getString("title")
        val service = args.getString("service_name")
        val subscribeButtonEnabled = args.getBoolean("subscribe_button_enabled", true)
        val forceDownload = args.getBoolean("forceDownload", false)
        val editionMode = args.getBoolean("edition_mode", false)
        val date = args.getString("new_order_date")

        val details = PublicationDetailsViewModel.PublicationDetails(id, name, service, subscribeButtonEnabled, forceDownload, editionMode, date)

        // Called on every view creation with the same arguments, since the view model outlives the
        // view.
        viewModel.initDataOnce(details)

        // Observers bound to viewLifecycleOwner are dropped with the view and added again on the
        // next onCreateView, never twice on one view.
        viewModel.isDataLoaded.observe(viewLifecycleOwner, FunctionObserver(DetailsVisibilityObserver(this)))
        viewModel.currentPublication.observe(viewLifecycleOwner, MastheadObserver(this))
        viewModel.issuesState.observe(viewLifecycleOwner, FunctionObserver(CatalogResultsObserver(this)))

        if (!isHomeMode) {
            val enableFollow = appConfig.follow.enabled
            val enableFavorite = appConfig.favorites.enabled

            // With follow disabled only the toolbar extender is shown; the subscribed and favorite
            // observers (the follow button) are registered only when follow is enabled.
            if (!enableFollow) {
                toolbarExtender?.visibility = View.VISIBLE
            } else {
                viewModel.isSubscribed.observe(viewLifecycleOwner, ProgressVisibilityObserver(this))
                viewModel.favoriteStatus.observe(viewLifecycleOwner, FavoriteStatusObserver(this, enableFavorite))
            }
        }

        viewModel.downloadPath.observe(viewLifecycleOwner, FunctionObserver(ErrorMessageLambda(this)))
        viewModel.showError.observe(viewLifecycleOwner, FunctionObserver(DownloadInfoLambda(this)))
        viewModel.isFavoriteChanged.observe(viewLifecycleOwner, FunctionObserver(AutoDownloadDialogLambda(this)))

        // Bus events are moved to the main thread before RefreshLambda runs, as it works on views.
        disposables.add(
                EventBus.instance.observe(ServicePairEvent::class.java)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(RefreshLambda(this))
        )

        disposables.add(
                NetworkUtils.observeNetwork(VisibilityToggleListener(this))
        )
        // Applies the current network state right away instead of waiting for the listener; true
        // hides the no-internet view.
        updateConnectionState(NetworkUtils.isNetworkStateChanged())

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() disposes the subscriptions but leaves the container usable, so the next
        // onCreateView can add to it again.
        disposables.clear()
    }

    /**
     * Subscriptions are released when the view is destroyed, and again here; the view fields are
     * nullable.
     */
    override fun onDestroy() {
        super.onDestroy()
        DialogLauncher.dismissAll()
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        if (isHomeMode) {
            // Home mode marks HOME active in the navigation bar; any other mode marks LOCAL_STORE.
            navController.setActiveButton(this, NavigationBarController.ButtonName.HOME)
        } else {
            navController.setActiveButton(this, NavigationBarController.ButtonName.LOCAL_STORE)
        }
    }

    fun showDatePopup(anchor: View) {
        val context = anchor.context
        // A null date from the popup is ignored; a picked date goes to onDateSelected.
        val popup = CalendarPopup(context, routerFragment) { date -> date?.let(::onDateSelected) }

        popup.showAsDropDown(anchor)
        // Bound after the popup is shown, and only when the view model has an issue loader.
        viewModel.issueLoader?.let(popup::bind)
    }

    /** The popup of the more button, kept while it shows. */
    var adapterHolder: DropdownPopup? = null

    /** Opens the more button's menu (reading by date and the other menu items). */
    fun openNewspapers() {
        // Does nothing when the view is gone or lacks the more button.
        moreButton?.let { ClickDispatcher(this, it, 0).onClick(it) }
    }

    /**
     * With the calendar enabled the date goes to the pager adapter's details view to select that
     * issue, silently skipped if the adapter is not a StorePagerAdapter or has no such view;
     * otherwise the issue opens as favorite, unread and without forced download.
     */
    fun onDateSelected(date: Date) {
        val newspaperInfo = NewspaperInfo()
        newspaperInfo.title = viewModel.currentCid
        newspaperInfo.date = date

        if (appConfig.calendar.enabled) {
            (viewPager?.adapter as? StorePagerAdapter)?.publicationDetailsView?.selectIssue(date)
        } else {
            openNewspaper(newspaperInfo, true, false, false)
        }
    }

    fun updateConnectionState(isOnline: Boolean) {
        // Online hides the no-internet view and shows the pager and loading view; offline does the
        // reverse.
        noInternetView?.visibility = if (isOnline) View.GONE else View.VISIBLE
        viewPager?.visibility = if (isOnline) View.VISIBLE else View.GONE
        loadingStatusView?.visibility = if (isOnline) View.VISIBLE else View.GONE
    }

    fun openNewspaper(newspaperInfo: NewspaperInfo, isFavorite: Boolean, isRead: Boolean, forceDownload: Boolean) {
        // Location prefers the current service state's name and falls back to the publication's
        // service name; both fields stay unset when no publication is loaded yet.
        viewModel.currentPublication.value?.let { publication ->
            newspaperInfo.location = viewModel.serviceState.value?.name ?: publication.serviceName
            newspaperInfo.kind = publication.frequency
        }

        val loadOptions = IssueLoader.LoadOptions(newspaperInfo)
        loadOptions.isFavorite = isFavorite
        // hideAds takes the forceDownload flag, and isSelected mirrors isRead.
        loadOptions.hideAds = forceDownload
        loadOptions.isRead = isRead
        loadOptions.isSelected = isRead

        DialogLauncher.launch(activityAsBase, loadOptions, null)
    }

    /**
     * Absent arguments and a missing key both yield false.
     */
    val isHomeMode: Boolean
        get() = arguments?.getBoolean("IS_HOME") ?: false

    companion object Factory {
        fun newInstance(args: Bundle?): PublicationDetailsFragment {
            val fragment = PublicationDetailsFragment()
            // Null args produce a home-mode bundle, while args given without IS_HOME make a
            // non-home fragment.
            fragment.arguments = args ?: bundleOf(
                    "IS_HOME" to true
            )
            return fragment
        }
    }
}
