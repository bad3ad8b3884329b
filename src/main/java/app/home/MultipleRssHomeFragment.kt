/*
 * Runs a home screen that pages through collections in a ViewPager with tabs, a collapsing
 * toolbar, pull-to-refresh and optional top and bottom banners. onAttach builds the pager adapter
 * and a connectivity subscription, onViewCreated wires views and listeners, and observeViewModels
 * feeds collection and hub state into the adapter, loading view and empty state. The selected
 * collection lives in hubViewModel.currentCollection, written on page change and read back after
 * each collection reload. Most HomeActionListener callbacks do nothing here.
 */
package app.home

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
import androidx.lifecycle.map
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.seltanix.model.HomeFeedSection
import com.evsanor.zubeteandroid.R
import app.account.NetworkUtils
import app.account.Resource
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
import app.hub.HubState
import app.hub.HubEmptyStateMapper
import app.feed.rows.TypedFeedItem.FeedItemType
import ads.AdConfig
import ads.AdPosition
import ads.Placement
import issue.layout.Article
import config.AppConfiguration
import device.DeviceUtils
import app.articles.SectionViewHolder

class MultipleRssHomeFragment : RssHomeBaseFragment(), HomeActionListener {

    /**
     * Created in onAttach and read by observers, the page listener and the connectivity callback;
     * being lateinit, any read before onAttach throws.
     */
    lateinit var pagerAdapter: CollectionPagerAdapter
    /**
     * Set in onViewCreated and nulled in onDestroyView, so every use goes through a safe call.
     */
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    override fun observeViewModels() {
        catalogViewModel.collectionsState.observe(viewLifecycleOwner, Observer { result ->
            if (result is Resource.SuccessResource) {
                // A successful result stops any pull-to-refresh spinner before the pager is
                // repopulated.
                swipeRefreshLayout?.isRefreshing = false
                pagerAdapter.collections = result.getData()
                pagerAdapter.notifyDataSetChanged()
                // Return to the previously selected collection, if it is still present
                view?.findViewById<ViewPager>(R.id.pager)?.run {
                    // The 0 fallback is used only when collections is null, because indexOfFirst
                    // returns a position rather than null.
                    setCurrentItem(
                            pagerAdapter.collections?.indexOfFirst { it.id == hubViewModel.currentCollection?.id }
                                    ?: 0,
                            true
                    )
                }
            }
        })
        hubViewModel.run {
            // The mapped value counts as empty only when its data is exactly Boolean true; null or
            // any other value hides the empty state.
            itemsLiveData.map(HubEmptyStateMapper(this)).observe(viewLifecycleOwner, Observer {
                showEmptyState((it?.getData() as Any?) == true)
            })
        }
        hubViewModel.viewStateLiveData.observe(viewLifecycleOwner, Observer { hubStatus ->
            hubStatus?.tryClaim()?.run {
                // Loading shows the loading view, Refreshing redraws the pager pages, and Idle
                // asks the favorites store to open its default dialog through dialogRouter.
                when (this) {
                    is HubState.Loading -> showLoading(true)
                    is HubState.Refreshing -> pagerAdapter.notifyDataSetChanged()
                    is HubState.Idle -> AppContainer.peekInstance().favoritesStore.openDefaultDialog(dialogRouter)
                }
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        navController.setActiveButton(this, NavigationBarController.ButtonName.HOME)
        // Only RSS feed publications reload their feed list on attach.
        if (AppContainer.peekInstance().appConfiguration.settings.publicationType == AppConfiguration.PublicationType.PublicationsRSSFeed) {
            hubViewModel.loadRssFeed()
        }
        // Each connectivity emission redraws the pages; the subscription is cleared in onDestroy,
        // not onDestroyView.
        subscriptions.add(
                NetworkUtils.connectivityObservable.subscribe { pagerAdapter.notifyDataSetChanged() }
        )
        // Built on the child fragment manager, so page fragments nest inside this fragment; it
        // must exist before onViewCreated assigns it to the pager.
        childFragmentManager.run { pagerAdapter = CollectionPagerAdapter(this) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.viewcontroller_multiple_rss_home, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases views found in onViewCreated so the fragment keeps no reference into a
        // destroyed view hierarchy.
        loadingStatusView = null
        onboardingContainer = null
        swipeRefreshLayout = null
    }

    override fun onDestroy() {
        super.onDestroy()
        subscriptions.clear()
    }

    override fun onNavigateUp() {
        view?.findViewById<ViewPager>(R.id.pager)?.run {
            setCurrentItem(0, true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These two sizes are the ends of the range TitleOffsetListener interpolates the title
        // between as the app bar collapses.
        smallTitleFontSize = requireActivity().resources.getDimension(R.dimen.publications_title_small_font)
        largeTitleFontSize = requireActivity().resources.getDimension(R.dimen.publications_title_large_font)
        isTablet = DeviceUtils.isTablet()

        onboardingContainer = view.findViewById(R.id.home_open_onboarding_container)
        loadingStatusView = view.findViewById(R.id.home_loading_status_view)
        SectionViewHolder(view.findViewById(R.id.sticky_header)).run {
            bind(FeedItemType.RSS, this@MultipleRssHomeFragment)
            setExpanded(false)
            // A null position counts as 0, so the flag is true; at position 2 it is true only when
            // header mode is not Sticky.
            updateIcon(
                    (hubViewModel.positionLiveData.value ?: 0) <= 1 ||
                            appConfiguration.settings.headerMode != AppConfiguration.HeaderMode.Sticky
            )
        }
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        val appBar = view.findViewById<AppBarLayout>(R.id.appbar)
        val titleView = appBar.findViewById<TextView>(R.id.toolbar_title)
        val toolbarLogo = appBar.findViewById<ImageView>(R.id.toolbar_logo)
        if (appConfiguration.settings.tintLogo) {
            toolbarLogo.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorOnSecondary))
        }
        // Only child screens show the title; since TitleOffsetListener resizes just a visible
        // title, font scaling happens only on child screens.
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

        // TitleOffsetListener multiplies this by the collapsed fraction to shift the title on
        // child screens.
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
        // The icon is shown only when search is enabled, but its click listener below is attached
        // either way.
        val searchIcon = view.findViewById<View>(R.id.icon_search).apply {
            visibility = if (appConfiguration.settings.searchEnabled) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        searchIcon.setOnClickListener(ViewClickListener(this@MultipleRssHomeFragment, 2))
        swipeRefreshLayout?.setOnRefreshListener(HomeRefreshListener(fragment = this@MultipleRssHomeFragment))

        val tl = view.findViewById<TabLayout>(R.id.tab_layout)
        view.findViewById<ViewPager>(R.id.pager).run {
            // Stores the collection of the selected page so a reload can return to it; this reads
            // the page callback value rather than the tab position.
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    hubViewModel.currentCollection = pagerAdapter.collections?.run {
                        get(position)
                    }
                }
            })
            // The adapter is set before setupWithViewPager, which builds the tabs from the pager's
            // adapter.
            adapter = pagerAdapter
            tl.setupWithViewPager(this)
            // Keeps two pages on each side of the current one alive instead of recreating them on
            // swipe.
            offscreenPageLimit = 2

            // Multiple RSS without top tabs
            if (appConfiguration.settings.tabMode == AppConfiguration.TabMode.MULTIPLE_RSS_ONLY_HAMBURGER) {
                tl.visibility = View.GONE
            }

            val adConfigs = AppContainer.peekInstance().adService
            adConfigs.findAd<AdConfig>(Placement.HOME, AdPosition.TOPFIXED)?.let { config ->
                view.findViewById<FrameLayout>(R.id.banner_holder).apply {
                    // Tablets give the top banner 16 dp of top padding, converted by density;
                    // density 2.0 gives 32 px.
                    if (DeviceUtils.isTablet()) {
                        setPadding(0, (16 * DeviceUtils.density).toInt(), 0, 0)
                    }
                    // The banner reports its size to TopPaddingUpdater, which sets the pager's top
                    // padding to that height times density.
                    addView(adViewFactory.createView(requireActivity(), config, TopPaddingUpdater(pager = this@run)))
                }
            }
            AppContainer.peekInstance().adService.findAd<AdConfig>(Placement.HOME, AdPosition.BOTTOM)?.let { config ->
                view.findViewById<FrameLayout>(R.id.banner_holder_bottom).apply {
                    // BottomPaddingUpdater does the same for the pager's bottom padding.
                    addView(adViewFactory.createView(requireActivity(), config, BottomPaddingUpdater(pager = this@run)))
                }
            }
        }
    }

    /**
     * This and the HomeActionListener callbacks below are empty, so these actions do nothing on
     * this screen.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {}

    override fun onArticleClick(mArticle: Article, view: View?) {}

    override fun onItemDateAction(type: FeedItemType, view: View, articleId: String?, date: Date?) {}

    override fun onArticleTagged(article: Article, pageId: String?) {}

    override fun onPageSetClick(pageSet: IssuePages, anchor: View) {}

    override fun onArticleAction(article: Article, comment: Comment?) {}

    override fun onArticleShare(article: Article) {}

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
