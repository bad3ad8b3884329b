package app.home

import app.catalog.lambdas.FunctionConsumer
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import com.evsanor.zubeteandroid.R
import app.account.AppEvents
import app.account.isSuccess
import java.util.Date
import account.BackClickListener
import account.ClickDispatcher
import account.ViewClickListener
import app.di4.AppContainer
import app.home.hub.CollectionPagerAdapter
import app.pelridor.HomeActionListener
import app.navigation.NavigationBarController
import app.article.Comment
import app.article.IssuePages
import lp.ViewPagerListener
import app.hub.HubState
import app.hub.HubEmptyStateMapper
import app.feed.rows.FeedItem.FeedItemType
import ads.AdConfig
import ads.AdPosition
import ads.Placement
import issue.layout.Article
import config.AppConfiguration
import app.di.AppComponent
import app.di.AppInitializer
import device.DeviceUtils
import app.articles.SectionViewHolder

class MultipleRssHomeFragment : RssHomeBaseFragment(), HomeActionListener {

    /**
     * Created in onAttach, so it must not be touched before the fragment is attached.
     */
    lateinit var pagerAdapter: CollectionPagerAdapter
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    override fun observeViewModels() {
        getViewModel().collectionsRepository.collections.observe(viewLifecycleOwner, Observer { result ->
            if (result.isSuccess()) {
                // Stops the pull-to-refresh spinner once a successful result arrives.
                swipeRefreshLayout?.isRefreshing = false
                pagerAdapter.collections = result.data
                pagerAdapter.notifyDataSetChanged()
                // Return to the previously selected collection, if it is still present
                view?.findViewById<ViewPager>(R.id.pager)?.run {
                    // indexOfFirst yields -1 when the previous collection is gone, and ViewPager
                    // clamps that to the first page; the 0 fallback only covers null collections.
                    setCurrentItem(
                            pagerAdapter.collections?.indexOfFirst { it.cid == getViewModel().selectedCollection?.cid }
                                    ?: 0,
                            true
                    )
                }
            }
        })
        getViewModel().run {
            // Shows the empty state only when the mapped result is exactly true; null counts as
            // not empty.
            Transformations.a(hubInfo, HubEmptyStateMapper(this)).observe(viewLifecycleOwner, Observer {
                showEmptyState(it?.data == true)
            })
        }
        getViewModel().hubState.observe(viewLifecycleOwner, Observer { hubStatus ->
            hubStatus?.getContentIfNotHandled()?.run {
                when (this) {
                    is HubState.Loading -> showLoading(true)
                    is HubState.Refreshing -> pagerAdapter.notifyDataSetChanged()
                    is HubState.Idle -> with(AppContainer.peekInstance().navigationHelper) {
                        showHub(dialogRouter)
                    }
                }
            }
        })
    }

    override fun onAttach(context: Context) {
        // Dependencies are assigned before super.onAttach so the base class can use them during
        // attach.
        AppInitializer.instance.getComponent()?.let { appComponent ->
            with(appComponent as AppComponent) {
                appStateController = coreComponent.appStateController()
                settingsProvider = settingsProviderProvider.get()
                subscriptionsManager = coreComponent.subscriptionsManager()
                articleFavoriteController = coreComponent.articleFavoriteController()
            }
        }
        super.onAttach(context)
        navController.selectButton(this, NavigationBarController.ButtonName.HOME)
        // Only RSS feed publications refresh storage on attach.
        if (AppContainer.peekInstance().appConfiguration.settings.publicationType == AppConfiguration.PublicationType.PublicationsRSSFeed) {
            AppContainer.peekInstance().storage.refresh()
        }
        // Any app event change redraws the pager pages; the subscription is disposed in onDestroy.
        subscriptions.b(
                AppEvents.instance.observeChanges().p(FunctionConsumer({ _: Boolean -> pagerAdapter.notifyDataSetChanged() }, 5))
        )
        // The adapter uses the child fragment manager so pages are owned by this fragment.
        childFragmentManager.run { pagerAdapter = CollectionPagerAdapter(this) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.viewcontroller_multiple_rss_home, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Views are released here because this fragment outlives its view hierarchy.
        loadingStatusView = null
        onboardingContainer = null
        subscriptions.d()
    }

    override fun onNavigateUp() {
        view?.findViewById<ViewPager>(R.id.pager)?.run {
            // Navigating up returns to the first collection instead of leaving the screen.
            setCurrentItem(0, true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both sizes must be set before the offset listener first runs, as it reads them.
        smallTitleFontSize = requireActivity().resources.getDimension(R.dimen.publications_title_small_font)
        largeTitleFontSize = requireActivity().resources.getDimension(R.dimen.publications_title_large_font)
        isTablet = DeviceUtils.isTablet()
        initViews()

        onboardingContainer = view.findViewById(R.id.home_open_onboarding_container)
        loadingStatusView = view.findViewById(R.id.home_loading_status_view)
        SectionViewHolder(view.findViewById(R.id.sticky_header)).run {
            bind(FeedItemType.RSS, this@MultipleRssHomeFragment)
            setExpanded(false)
            // Shows the collapsed icon when near the top of the feed or when the header is not
            // sticky.
            updateIcon(
                    (getViewModel().positionLiveData.value ?: 0) <= 1 ||
                            getAppConfiguration().settings.headerMode != AppConfiguration.HeaderMode.Sticky
            )
        }
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        val appBar = view.findViewById<AppBarLayout>(R.id.appbar)
        val titleView = appBar.findViewById<TextView>(R.id.toolbar_title)
        val toolbarLogo = appBar.findViewById<ImageView>(R.id.toolbar_logo)
        if (getAppConfiguration().settings.tintLogo) {
            toolbarLogo.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorOnSecondary))
        }
        // Child screens show an "other issues" title in place of the logo.
        if (isChildScreen()) {
            toolbarLogo.visibility = View.GONE
            titleView.apply {
                setText(R.string.other_issues)
                visibility = View.VISIBLE
            }
        } else {
            toolbarLogo.visibility = View.VISIBLE
            titleView.visibility = View.GONE
        }

        val toolbarOffset = resources.getDimension(R.dimen.publication_details_masthead_toolbar_offset)
        appBar.addOnOffsetChangedListener(TitleOffsetListener(fragment = this@MultipleRssHomeFragment, toolbarOffset))

        if (isChildScreen()) {
            toolbar.navigationIcon = resources?.getDrawable(R.drawable.ic_arrow_back_white_24dp)
            toolbar.setNavigationOnClickListener(BackClickListener(this@MultipleRssHomeFragment, 2))
        }

        loadingStatusView?.run {
            button?.setOnClickListener(ClickDispatcher(this@MultipleRssHomeFragment, 1))
        }
        swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        val searchIcon = view.findViewById<View>(R.id.icon_search).apply {
            visibility = if (getAppConfiguration().settings.searchEnabled) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        searchIcon.setOnClickListener(ViewClickListener(this@MultipleRssHomeFragment, 2))
        swipeRefreshLayout?.setOnRefreshListener(HomeRefreshListener(fragment = this@MultipleRssHomeFragment))

        val tl = view.findViewById<TabLayout>(R.id.tab_layout)
        view.findViewById<ViewPager>(R.id.pager).run {
            // Stores the collection of the selected tab so a reload can return to it; this reads
            // the tab position rather than the page callback value.
            addOnPageChangeListener(ViewPagerListener { position ->
                getViewModel().selectedCollection = pagerAdapter.collections?.run {
                    get(tl.selectedTabPosition)
                }
            })
            adapter = pagerAdapter
            tl.setupWithViewPager(this)
            // Keeps two pages on each side alive to avoid rebuilding them on swipe.
            offscreenPageLimit = 2

            // Multiple RSS without top tabs
            if (getAppConfiguration().settings.tabMode == AppConfiguration.TabMode.MULTIPLE_RSS_ONLY_HAMBURGER) {
                tl.visibility = View.GONE
            }

            val adConfigs = AppContainer.peekInstance().adService
            (adConfigs.getAd(Placement.HOME, AdPosition.TOPFIXED) as AdConfig.Banner?)?.let { config ->
                view.findViewById<FrameLayout>(R.id.banner_holder).apply {
                    if (DeviceUtils.isTablet()) {
                        // On tablets the top banner gets 16dp of spacing above it.
                        setPadding(0, (16 * DeviceUtils.density).toInt(), 0, 0)
                    }
                    // The ad view reports its size so the pager's top padding keeps content clear
                    // of the banner.
                    addView(getAdViewFactory().createView(requireActivity(), config, TopPaddingUpdater(pager = this@run)))
                }
            }
            (AppContainer.peekInstance().adService.getAd(Placement.HOME, AdPosition.BOTTOM) as AdConfig.Banner?)?.let { config ->
                view.findViewById<FrameLayout>(R.id.banner_holder_bottom).apply {
                    // The bottom banner likewise sets the pager's bottom padding to its height.
                    addView(getAdViewFactory().createView(requireActivity(), config, BottomPaddingUpdater(pager = this@run)))
                }
            }
        }
    }

    override fun onVisibilityChanged(isVisible: Boolean) {}

    override fun onArticleClick(mArticle: Article, view: View?) {}

    override fun onItemDateAction(type: FeedItemType, view: View, articleId: String?, date: Date?) {}

    override fun onArticleTagged(article: Article, pageId: String?) {}

    override fun onPageSetClick(pageSet: IssuePages, anchor: View) {}

    override fun onArticleAction(article: Article, comment: Comment?) {}

    override fun onArticleShare(article: Article) {}

    override fun onShowPages() {
        pageController.showPages(dialogRouter)
    }

    override fun onItemAction(type: FeedItemType, view: View) {}

    override fun onHomeFeedSectionSelected(section: HomeFeedSection) {

    }

    override fun onArticleLongPress(article: Article) {}

    override fun onArticleOpen(article: Article) {}

    override fun onArticleSelected(article: Article) {}

    override fun onClose() {}

    override fun onNewspaperInfo(newspaperInfo: NewspaperInfo) {}

    override fun onEmptyAction() {}

    companion object {
    }
}
