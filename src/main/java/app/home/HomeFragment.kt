/*
 * Runs the home hub screen: a grid RecyclerView backed by a PublicationsHubAdapter over a
 * FeedSource, with the toolbar, a sticky section header, an optional web header and ad banners
 * around it. onAttach subscribes to connectivity changes, adapter position changes and
 * ArticleEvent bus events, and each of these redraws adapter rows. onViewCreated finds the views
 * and builds the adapter, which is created only once and kept across view recreation.
 * observeViewModel pushes hubViewModel LiveData into the adapter and the loading view. Taps are
 * routed to screens through pageController and dialogRouter, and every Rx subscription goes into
 * disposables, which onDestroy clears.
 */
package app.home

import ads.AdConfig
import ads.AdPosition
import ads.Placement
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.map
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.account.NetworkUtils
import app.account.Resource
import app.article.Comment
import app.article.IssuePages
import app.article.isReadLaterEnabled
import app.article.toggleReadLater
import app.articles.SectionViewHolder
import on.EventBus
import config.AppConfiguration
import app.di4.AppContainer
import app.events.ArticleEvent
import app.feed.EmptyFeedSource
import app.feed.FeedSource
import app.feed.FeedSourceProvider
import app.feed.adapter.ParallaxViewHolder
import app.feed.items.PreviewItem
import app.feed.rows.TypedFeedItem.FeedItemType
import app.ui.SpanSizeFactory
import app.home.hub.PublicationsHubAdapter
import app.home.sticky.StickyHeaderListener
import app.hub.HubEmptyStateMapper
import app.hub.HubErrorStateMapper
import app.hub.HubState
import app.navigation.NavigationBarController
import app.newspaper.ui.ServiceLocator
import app.preview.ArticlePreviewLayoutManager
import app.preview.PageListAdapter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.pelridor.HomeActionListener
import app.ui.PageName
import device.DeviceUtils
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import app.listeners.ActionClickListener
import app.listeners.PageActionClickListener
import calendar.CalendarPopup
import com.google.android.material.appbar.AppBarLayout
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.newspaperview.ToolbarClickListener
import com.evsanor.pressreader.android.oem.fragment.kym.KyMWebViewerLayout
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import com.evsanor.zubeteandroid.R
import issue.layout.Article
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HomeFragment : RssHomeBaseFragment(), HomeActionListener {

    /**
     * Set in onViewCreated and nulled in onDestroy, so every use goes through a safe call.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * The adapter's completion callback uses this to stop the pull-to-refresh spinner.
     */
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Not cleared in onDestroy, so a recreated view reuses the same adapter and its rows.
     */
    private var adapter: PublicationsHubAdapter? = null

    /**
     * Chosen once, when the fragment is constructed, from isCollection. Its service is replaced on
     * HubState.Refreshing, and openArticle hands it on as the article's feed source.
     */
    private val sessionStore: FeedSource =
        if (isCollection) EmptyFeedSource(ServiceLocator.getService())
        else FeedSourceProvider.create()


    /**
     * Inflates without attaching, since the fragment manager adds the returned view to the
     * container.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onNewspaperSelected(newspaperInfo: NewspaperInfo) {
    }

    /**
     * NEWSPAPER sections open the calendar popup and RSS sections open the sources picker; any
     * other type is ignored.
     */
    override fun onSectionAction(type: FeedItemType, view: View) {
        when (type) {
            FeedItemType.NEWSPAPER -> showPopupMenu(view)
            FeedItemType.RSS -> openSourcesPicker()
            else -> Unit
        }
    }

    private fun showPopupMenu(view: View) {
        val context = view.context
        // The popup is shown before binding. Binding happens only when a publication is selected;
        // otherwise the method returns with the popup already on screen.
        val popup = CalendarPopup(context, routerFragment, null)
        popup.showAsDropDown(view)
        popup.bind(hubViewModel.selectedPublication ?: return)
    }

    /**
     * When the current service supports read-later, this toggles the article's read-later state
     * and does not open anything. Otherwise it opens the issues list.
     */
    override fun onArticleOpen(article: Article, view: View?) {
        val service: Service? = AppContainer.getInstance().serviceManager.currentService

        if (service != null && isReadLaterEnabled(service)) {
            // The callback passed here redraws the article's row. Results are observed on the main
            // thread. On failure the row is redrawn again, so it shows the current state, and a
            // network error toast appears.
            toggleReadLater(service, article) {
                refreshArticle(article)
            }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onArticleSaved(article) }) {
                    refreshArticle(article)
                    Toast.makeText(
                        requireContext(),
                        R.string.error_network_error,
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
        } else {
            pageController.openIssuesList(dialogRouter, false, false, null)
        }
    }

    override fun onArticleAction(article: Article, comment: Comment?) {
        //nothing
    }

    override fun onArticleLongClick(article: Article) {
        //nothing
    }

    override fun onArticleTagged(article: Article, tag: String?) {
        //nothing
    }


    /**
     * Only NEWSPAPER taps act. With a cid, that issue opens directly at the given date. Without
     * one, the tap needs a current service and a non-empty hub list. It then opens either the gift
     * screen or a new order for the first hub item.
     */
    override fun onNewspaperClick(
        type: FeedItemType,
        view: View,
        cid: String?,
        issueDate: Date?
    ) {
        if (type == FeedItemType.NEWSPAPER) {
            if (cid != null) {
                pageController.openIssueByDate(dialogRouter, cid, issueDate)
            } else {
                if (ServiceLocator.getService() == null) return
                val items = hubViewModel.itemsLiveData.value?.getData()?.items ?: emptyList()
                if (items.isEmpty()) return
                // Registration available with entitlement unknown (null): no screen opens, but
                // onPurchaseStart below still runs. Entitlement true leads to the gift screen, and
                // false leads to a new order.
                if (hubViewModel.isRegistrationAvailable()) {
                    val entitlementAvailable = hubViewModel.entitlementAvailable.value
                    if (entitlementAvailable != null) {
                        if (entitlementAvailable) {
                            pageController.openGift(dialogRouter, Bundle().apply {
                                putBoolean("no_feed", true)
                            })

                        } else {
                            // Assumes the first hub item is a HubItem.Newspaper. The cast throws
                            // ClassCastException for any other item type.
                            val item =
                                (items.first() as HubItem.Newspaper).newspaper

                            pageController.openNewOrder(
                                dialogRouter,
                                item.cid,
                                null,
                                item.issueDate?.let {
                                    // The issue date is passed as eight digits: year, then month,
                                    // then day. Locale.US keeps the digits ASCII whatever the
                                    // device locale is.
                                    SimpleDateFormat(
                                        "yyyyMMdd",
                                        Locale.US).format(it)
                                },
                                false,
                                -1,
                                resources.getString(R.string.other_issues),
                                false,
                                false
                            )
                        }
                    }


                } else {
                    pageController.openGift(dialogRouter, Bundle().apply {
                        putBoolean("no_feed", true)
                    })
                }

                // Runs after every branch of the cid-less path that got past the early returns,
                // including the case where entitlement is null.
                activity?.let {
                    AppContainer.getInstance().storage.onPurchaseStart(it)
                }
            }
        }
    }

    override fun onArticleSaved(article: Article) {
    }

    /**
     * Redraws the row of one article, or with a null article, every row from secondSectionIndex to
     * the end.
     */
    private fun refreshArticle(article: Article?) {
        adapter?.let {
            if (article != null) {
                val position = it.indexOf(article)
                // Position 0 and negative results are skipped, so the first row is never redrawn
                // by article.
                if (position >= 1 && position < it.itemCount) {
                    val holder = recyclerView?.findViewHolderForAdapterPosition(position)
                    // A visible ParallaxViewHolder is rebound in place rather than notified.
                    // Holders that are off screen or of another type get a normal change
                    // notification.
                    if (holder is ParallaxViewHolder<*>) {
                        it.onBindViewHolder(holder, position)
                    } else {
                        it.notifyItemChanged(position)
                    }
                }
            } else {
                // Example: with itemCount 10 and secondSectionIndex 3, rows 3 through 9 (seven
                // rows) are notified. If itemCount is not above secondSectionIndex, nothing
                // happens.
                if (it.itemCount > it.secondSectionIndex) {
                    it.notifyItemRangeChanged(
                        it.secondSectionIndex,
                        it.itemCount - it.secondSectionIndex
                    )
                }
            }
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)

        navController.setActiveButton(this, NavigationBarController.ButtonName.HOME)

        // Identity comparison on the enum constant: only the RSS feed publication type triggers
        // storage.onBackPressed.
        if (appConfiguration.settings.publicationType === AppConfiguration.PublicationType.PublicationsRSSFeed)
            AppContainer.getInstance().storage.onBackPressed()

        // Every connectivity change rebinds all rows, so network-dependent rows can update their
        // state.
        disposables.add(
            NetworkUtils.connectivityObservable
                .subscribe { adapter?.notifyDataSetChanged() }
        )


        // The adapter is created in onViewCreated, so on the first attach it is null and this
        // subscription is skipped; onViewCreated adds it when it builds the adapter. Here it is
        // added only when an adapter already exists from an earlier view.
        adapter?.run {
            // Only acts when the last section's holder is currently laid out. The cast assumes
            // that holder is a ParallaxViewHolder and throws if it is not.
            disposables.add(positionChanges.subscribe {
                recyclerView?.findViewHolderForAdapterPosition(lastSectionIndex)
                    ?.let {
                        this@HomeFragment.adapter?.updateHolderState(lastSectionIndex, it as ParallaxViewHolder<*>)
                    }
            })
        }

        // Bus events arrive on the main thread before refreshArticle touches the adapter. A null
        // article in the event redraws every row from the second section on.
        disposables.add(
            EventBus
                .observe(ArticleEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    refreshArticle(it.article)
                }
        )
    }

    /**
     * All observers are tied to viewLifecycleOwner, so they stop with the view and are registered
     * again for each new view.
     */
    override fun observeViewModel() {
        hubViewModel.let {
            // Search is shown only when the mapped data is exactly Boolean true. Null or any other
            // value hides it.
            it.itemsLiveData.map(HubEmptyStateMapper(it))
                .observe(viewLifecycleOwner) { resource ->
                    setSearchVisible((resource?.getData() as Any?) == true)
                }
        }

        hubViewModel.let {
            it.itemsLiveData.map(HubErrorStateMapper(it))
                .observe(viewLifecycleOwner) { resource ->
                    // A recoverable error offers the retry button; other states clear the message.
                    if (resource is Resource.ErrorResource) {
                        loadingStatusView?.showMessageWithButton(resource.message, resource.recoverable)
                    } else if (resource !is Resource.LoadingResource) {
                        loadingStatusView?.hide()
                    }
                    // The loaded newspapers fill the hub's publications row (its DataFeedItem holds hubData).
                    if (resource is Resource.SuccessResource) adapter?.run {
                        // items and cid are replaced, but newspapersByCid is merged with putAll,
                        // so entries from earlier loads stay unless the same cid overwrites them.
                        // Only the first section row is then redrawn.
                        hubData.items = resource.data.items
                        hubData.cid = resource.data.cid
                        hubData.newspapersByCid.putAll(resource.data.newspapersByCid)
                        notifyItemChanged(firstSectionIndex)
                    }
                }
        }

        hubViewModel.viewStateLiveData.observe(viewLifecycleOwner) { hubState ->
            when (hubState) {
                is HubState.Loading -> showLoading(true)
                is HubState.Refreshing -> {
                    // Without a current service, a Refreshing state changes nothing. With one, the
                    // session store switches to that service, the adapter's source is reset and
                    // its refreshing flag is cleared.
                    ServiceLocator.getService()?.let {
                        sessionStore.service = it
                        adapter?.source?.reset()
                        adapter?.isRefreshing = false
                    }

                }
                is HubState.Idle -> {
                    // Opens the default favorites dialog on each Idle emission the observer
                    // receives.
                    AppContainer.getInstance().favoritesStore.openDefaultDialog(dialogRouter)
                }
            }
        }

        hubViewModel.positionLiveData.observe(viewLifecycleOwner) {

            adapter?.run {
                // Positions 0 and 1 count as "at the top". Example: position 1 sets pendingUpdate
                // true and shows the preview, while position 3 sets it false and hides it. The
                // preview is touched only when row 2 exists and holds a PreviewItem.
                pendingUpdate = it <= 1
                if (itemCount > 2) {
                    (getItem(2).item as? PreviewItem)?.let { item ->
                        item.showPreview = it <= 1
                        notifyItemChanged(2)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // View references are released here and the adapter is kept. Clearing disposables ends
        // every subscription made in onAttach and onViewCreated, and onAttach makes new ones.
        loadingStatusView = null
        recyclerView = null
        disposables.clear()
        onboardingContainer = null
    }


    override fun onNavigateUp() {
        recyclerView?.let {
            // Far scrolls jump and short ones animate. Example: with a height of 1000 px, an
            // offset of 6000 jumps to the top, while 4000 scrolls smoothly.
            if (it.computeVerticalScrollOffset() > it.height * 5)
                it.scrollToPosition(0)
            else
                it.smoothScrollToPosition(0)
        }
    }

    override fun openArticle(article: Article) {
        // The main router may be null when the fragment has no main activity.
        pageController.openArticleWithOptions(
            this@HomeFragment.getMainActivity()?.getMainRouter(),
            article = article,
            feedSource = sessionStore
        )
    }

    /** A tapped article row (ArticleClickListener) opens the article. */
    override fun onArticleClicked(article: Article) = openArticle(article)

    internal fun openSourcesPicker() {
        // RSS feed mode edits channels; every other sort type edits collections. Each result
        // listener is registered before the screen opens, so the result reaches it.
        if (hubViewModel.getSortType() === AppConfiguration.PublicationType.PublicationsRSSFeed) {
            val args = Bundle()
            val rssData: List<String>? = hubViewModel.rssItemsLiveData
                .value?.getData()
            // CHANNEL_CIDS is added only once RSS channels have loaded; otherwise the picker gets
            // an empty bundle.
            if (rssData != null) args.putStringArrayList(
                "CHANNEL_CIDS",
                ArrayList(rssData)
            )
            // Fragment result listeners replace any earlier one for the same key. This "channels"
            // listener and the edit button's one overwrite each other, and the last one registered
            // handles the result.
            dialogRouter?.setFragmentResultListener(
                "channels",
                { _, _ -> refresh(true) }
            )
            pageController.openEditPersonalInfo(dialogRouter, args)
        } else {
            dialogRouter?.setFragmentResultListener(
                "collections",
                CollectionResultHandler(this)
            )

            pageController.openEditPersonalDetails(dialogRouter, Bundle())

        }
    }

    override fun onRetry() {
    }


    override fun showHome() {
        pageController.openDefault(dialogRouter)
    }

    override fun onSectionSelected(section: HomeFeedSection) {
        //nothing
    }

    override fun onCloseRequested() {
        //nothing
    }

    override fun onHeaderVisible(visible: Boolean) {
        //nothing
    }

    override fun onPageSetMenu(pageSet: IssuePages, anchor: View) {
    }

    override fun onArticleRemoved(article: Article) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The font sizes and the tablet flag are stored in fields of the base fragment, where the
        // title offset handling can read them.
        smallTitleFontSize =
            requireActivity().resources.getDimension(R.dimen.publications_title_small_font)
        largeTitleFontSize =
            requireActivity().resources.getDimension(R.dimen.publications_title_large_font)
        isTablet = DeviceUtils.isTablet()

        onboardingContainer =
            view.findViewById(R.id.home_open_onboarding_container)
        loadingStatusView =
            view.findViewById(R.id.home_loading_status_view)
        // A hub model with nothing to load (sort None) brings no result that would hide the view.
        if (hubViewModel.getSortType() === AppConfiguration.PublicationType.None) loadingStatusView?.hide()

        recyclerView =
            view.findViewById(R.id.recycler_view)

        swipeRefreshLayout =
            view.findViewById(R.id.swipe_refresh_layout)
        swipeRefreshLayout?.setOnRefreshListener(HomeRefreshListener(this))

        // Throws if the layout has no recycler_view, since the adapter and grid both need its
        // context.
        val context: Context = recyclerView?.context ?: throw IllegalArgumentException("Required value was null.")


        // Built only on the first view. The preview area uses a PageListAdapter or an
        // ArticlePreviewLayoutManager depending on usePageList. The header flag is true only
        // outside collections when a publication type is configured. The last argument stops the
        // refresh spinner.
        if (adapter == null) {
            adapter =
                PublicationsHubAdapter(
                    isTablet,
                    sessionStore,
                    if (appConfiguration.settings.usePageList) {
                        PageListAdapter(context)
                    } else {
                        ArticlePreviewLayoutManager(context,0, 0)
                    },
                    this,
                    !isCollection && appConfiguration.settings.publicationType !== AppConfiguration.PublicationType.None,
                    { swipeRefreshLayout?.isRefreshing = false }
                ).apply {
                    clickListener = object : PublicationsHubAdapter.OnViewClickListener {
                        // A tap on the header's own view acts like a NEWSPAPER section action and
                        // opens the calendar popup.
                        override fun onViewClick(view: View) = onSectionAction(FeedItemType.NEWSPAPER, view)
                    }
                    disposables.add(positionChanges.subscribe {
                        recyclerView?.findViewHolderForAdapterPosition(lastSectionIndex)
                            ?.let {
                                this@HomeFragment.adapter?.updateHolderState(lastSectionIndex, it as ParallaxViewHolder<*>)
                            }
                    })
                }
        }

        val typedValue = TypedValue()

        // For an integer resource, typedValue.data holds the column count, which serves both as
        // the grid span count and as the span lookup's column count.
        context.resources.getValue(R.integer.rss_column_count, typedValue, true)

        if (adapter?.withHeader == true) {
            recyclerView?.run {
                // Removes index 0 until none remain, so decorations added to the list earlier do
                // not stack on top of each other.
                while (itemDecorationCount > 0) removeItemDecorationAt(0)
            }
        }


        recyclerView?.run {
            // A new GridLayoutManager is set on every view creation, because the previous one
            // belonged to the destroyed RecyclerView.
            layoutManager =
                GridLayoutManager(
                    context,
                    typedValue.data
                ).apply {
                    spanSizeLookup = SpanSizeFactory.create(
                        tablet = isTablet,
                        hubAdapter = requireNotNull(this@HomeFragment.adapter),
                        columnCount = typedValue.data
                    )
                }

            adapter = this@HomeFragment.adapter
        }

        view.findViewById<View>(R.id.sticky_header).let {
            SectionViewHolder(it).apply {
                // Registered as an RSS section, so the sticky header's action opens the sources
                // picker.
                setListener(FeedItemType.RSS, this@HomeFragment)
                setDividerVisible(false)
                // An unknown position counts as 0. The icon state is therefore true at the top, or
                // whenever the header mode is not Sticky.
                updateIcon(
                    (hubViewModel.positionLiveData.value
                        ?: 0) <= 1 || appConfiguration.settings.headerMode != AppConfiguration.HeaderMode.Sticky
                )
            }
        }

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        val appbar = view.findViewById<AppBarLayout>(R.id.appbar)

        val isRegistrationAvailable = hubViewModel.isRegistrationAvailable()
        val isUserPreferencesAvailable = AppContainer.getInstance().userPreferences.isAvailable()

        val title = appbar.findViewById<TextView>(R.id.toolbar_title)
        val logo = appbar.findViewById<ImageView>(R.id.toolbar_logo)

        if (appConfiguration.settings.tintLogo) {
            logo.setColorFilter(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorOnSecondary
                )
            )
        }

        // A collection shows the "other issues" title in place of the logo.
        if (isCollection) {
            logo.visibility = View.GONE
            title.setText(R.string.other_issues)
            title.visibility = View.VISIBLE
        } else {
            logo.visibility = View.VISIBLE
            title.visibility = View.GONE
        }

        toolbar.findViewById<TextView>(R.id.edit_button).apply {
            // The edit button shows only when registration is unavailable and user preferences are
            // available.
            isVisible = (!isRegistrationAvailable && isUserPreferencesAvailable)

            setOnClickListener {
                // The picked channel (the channels' SELECTED_CID) opens as a newspaper of the home.
                dialogRouter?.setFragmentResultListener("channels") { _, result ->
                    result.getString("SELECTED_CID")?.let { pageController.openIssueByDate(dialogRouter, it, null) }
                }
                pageController.openEditPersonalInfo(dialogRouter, null)
            }
        }


        val toolbarSpacing =
            resources.getDimension(R.dimen.publication_details_masthead_toolbar_offset)
        // The listener receives the masthead toolbar spacing in pixels, as returned by
        // getDimension.
        appbar.addOnOffsetChangedListener(TitleOffsetListener(this, toolbarSpacing))

        // Only collections get a back arrow. Its click goes to ToolbarClickListener built with
        // this fragment.
        if (isCollection) {
            toolbar.run {
                navigationIcon = this@HomeFragment.resources.getDrawable(R.drawable.ic_arrow_back_white_24dp)
                setNavigationOnClickListener(ToolbarClickListener(this@HomeFragment, 1))
            }
        }
        //revise this check if feature support multiple types HomeHolders
        if (adapter?.withHeader == true) {
            val headerType = appConfiguration.settings.headerMode

            // Sticky mode moves the toolbar and cover with the list's scrolling. Fixed mode shows
            // a menu icon instead. Other modes add nothing.
            when (headerType) {
                AppConfiguration.HeaderMode.Sticky -> {
                    val cover = view.findViewById<FrameLayout>(R.id.sticky_container)
                    recyclerView?.addOnScrollListener(StickyHeaderListener(toolbar, cover))
                }
                AppConfiguration.HeaderMode.Fixed -> {
                    view.findViewById<ImageView>(R.id.toolbar_menu).apply {
                        isVisible = true
                        setOnClickListener(ActionClickListener(this@HomeFragment, 2))
                    }
                }
                else -> Unit
            }
        }

        // The loading view's button is handled by PageActionClickListener, not by onRetry, which
        // is empty.
        loadingStatusView?.button?.setOnClickListener(PageActionClickListener(this, 4))

        view.findViewById<View>(R.id.icon_search).run {
            isVisible = appConfiguration.settings.searchEnabled
            setOnClickListener {
                // Search opens with the filter from createAllFilter and false for the last
                // argument.
                pageController.openSearch(dialogRouter, createAllFilter(), false)
            }
        }

        // With features enabled, the home page content loads into the web viewer in the app bar.
        // The collapsing toolbar is shown, the expanded-toolbar margin is hidden, and any library
        // web view is removed from the app bar.
        if (appConfiguration.features.enabled) {
            val appBar = this.requireView()
                .findViewById<AppBarLayout>(R.id.appbar)
            this.requireView().findViewById<KyMWebViewerLayout>(R.id.webView)
                .loadPageContent(PageName.HOME)

            val collapsingToolbar = appBar.findViewById<View>(R.id.collapsing_toolbar_layout)
            collapsingToolbar.visibility = View.VISIBLE
            val offset = appBar.findViewById<View>(R.id.v_expanded_toolbar_margin)
            offset.visibility = View.GONE

            val libraryWebView: View? = appBar.findViewById(R.id.my_library_webView)
            if (libraryWebView != null)
                appBar.removeView(libraryWebView)

        }

        // Ad banners are added only when features are disabled, so they never appear together with
        // the web header.
        if (appConfiguration.features.enabled.not()) {
            // The list's bottom padding follows the banner's height, converted from dp to px.
            // Example: 50 dp at density 2.0 gives 100 px.
            adsRepository.findAd<AdConfig>(Placement.HOME, AdPosition.BOTTOM)?.let { adv ->
                view.findViewById<FrameLayout>(R.id.banner_holder_bottom).addView(
                    adViewFactory.createView(requireActivity(), adv, { _, height ->
                        // The list keeps clear of the bottom banner; the height arrives in dp.
                        recyclerView?.run { setPadding(paddingStart, paddingTop, paddingEnd, (height * DeviceUtils.density).toInt()) }
                    })
                )
            }

            adsRepository.findAd<AdConfig>(Placement.HOME, AdPosition.TOPFIXED)?.let { adv ->
                view.findViewById<FrameLayout>(R.id.banner_holder).apply {
                    // On tablets the holder first gets 16 dp of top padding. Both branches then
                    // set the list's top padding to the banner height in pixels.
                    if (DeviceUtils.isTablet()) {
                        setPadding(0, (16 * DeviceUtils.density).toInt(), 0, 0)

                        addView(
                            adViewFactory.createView(requireActivity(), adv, { _, height ->
                                recyclerView?.run { setPadding(paddingStart, (height * DeviceUtils.density).toInt(), paddingEnd, paddingBottom) }
                            })
                        )
                    } else {

                        addView(
                            adViewFactory.createView(requireActivity(), adv, { _, height ->
                                recyclerView?.run { setPadding(paddingStart, (height * DeviceUtils.density).toInt(), paddingEnd, paddingBottom) }
                            })
                        )
                    }
                }
            }
        }
    }

    companion object
}
